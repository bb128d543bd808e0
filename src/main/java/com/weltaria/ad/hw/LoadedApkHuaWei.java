/*
 * Follows three private framework fields by reflection, from Application's mLoadedApk to its
 * mReceiverResource and on to that object's mWhiteList, then appends the app's package name. The
 * whitelist may be a List or a String array, and each shape is handled in its own way.
 */
package com.weltaria.ad.hw;

import android.app.Application;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Huawei ROMs cap the broadcast receivers of apps outside a whitelist kept in the app's LoadedApk.
 * This adds the package to that list. On other ROMs the field chain is missing and nothing
 * happens.
 */
public class LoadedApkHuaWei {

    @SuppressWarnings("unchecked")
    public static void hookHuaWeiVerifier(Application application) {
        try {
            // Each step throws if a field is absent or a value is null, and the catch below turns
            // any such failure into a no-op.
            Object loadedApk = readField(Application.class, "mLoadedApk", application);
            Object receiverResource = readField(loadedApk.getClass(), "mReceiverResource", loadedApk);
            // Looked up directly instead of through readField because the Field object is needed
            // again to write an array back.
            Field whiteListField = receiverResource.getClass().getDeclaredField("mWhiteList");
            whiteListField.setAccessible(true);
            Object whiteList = whiteListField.get(receiverResource);
            // Nothing checks whether the name is already present, so a second call adds it again.
            String packageName = application.getPackageName();
            // A List is changed in place; an array cannot grow, so a copy one slot longer takes
            // the name and replaces the field.
            if (whiteList instanceof List) {
                ((List<String>) whiteList).add(packageName);
            } else if (whiteList instanceof String[]) {
                String[] names = (String[]) whiteList;
                // Three existing names give a four-slot copy with the package name at index 3.
                String[] newNames = Arrays.copyOf(names, names.length + 1);
                newNames[names.length] = packageName;
                whiteListField.set(receiverResource, newNames);
            }
        } catch (Throwable ignored) {
            // Not a Huawei ROM, or one laid out otherwise.
        }
    }

    /**
     * getDeclaredField sees only fields declared on owner itself, not inherited ones, so owner
     * must be the exact declaring class.
     */
    private static Object readField(Class<?> owner, String name, Object target) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
