/*
 * Supplies the extra class-name lists, both empty; each call builds a new mutable list, so a
 * caller that adds to one changes nothing shared.
 */
package com.weltaria.ad;

import java.util.ArrayList;
import java.util.List;

/** The SDK manager and adapter classes this build bundles beyond the SDK itself: none. */
public class AdsClassLoader {

    public static List<String> getManagerClass() {
        return new ArrayList<>();
    }

    public static List<String> getAdapterClass() {
        return new ArrayList<>();
    }
}
