package com.weltaria.common.managers;

/**
 * google firebase 服务器参数
 *
 */
public interface FireconfigManager {
    //服务器获取配置
    public void init();
    //获取配置项
    public Object getFireConfigValue(String key, Object defaultValue);
}
