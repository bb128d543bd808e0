/*
 * Answers configuration lookups with no server: each call is only logged.
 */
package com.weltaria.common.managers;

import com.weltaria.common.UserApp;

/**
 * test google firebase 服务器参数
 *
 */
public class FireconfigManagerTest implements FireconfigManager {

    public FireconfigManagerTest() {

    }

    @Override
    public void init() {
        UserApp.LogD("FireconfigManagerTest init");
    }

    @Override
    public Object getFireConfigValue(String key, Object defaultValue) {
        UserApp.LogD("FireconfigManagerTest getFireConfigValue:key=" + key + " key=" + key);
        // The caller's fallback always comes back, e.g. getFireConfigValue("x", 5) yields 5.
        return defaultValue;
    }
}
