package com.weltaria.common.managers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

import java.util.Map;

/**
 * google firebase 打点统计接口
 *
 */
@Keep
public interface FirebaseManager {
    //初始化打点
    void init(Context context);

    ///// log统计事件当前时间
    void onEventDuration(String event_id, Map<String, Object> map);
    /**
     * Bundle variant of the duration event above. A bare null second argument matches both the Map
     * and Bundle overloads, so the call will not compile unless the null is cast.
     */
    void onEventDuration(String event_id, Bundle bundle);
    /**
     * 1)纯事件计数
     * @param event_id 事件ID:推荐是类别_活动_多个名称用_分隔
     */
    void onEvent(String event_id);

    /**
     * 2)一个时间的多少
     *
     * @param event_id 事件ID:推荐是类别_活动_多个名称用_分隔
     * @param key    标签
     */
    void onEvent(String event_id, String key);

    /**
     * 3)数字增益
     *
     * @param event_id        事件ID:推荐是类别_活动_多个名称用_分隔
     * @param num             数值
     */
    void onEvent(String event_id, int num);

    /**
     * 4)数字增益
     *
     * @param event_id        事件ID:推荐是类别_活动_多个名称用_分隔
     * @param param         附加字段
     * @param num             数值
     */
     void onEvent(String event_id, String param, int num);

    /**
     *  自定义事件
     * @param event_id        事件ID:推荐是类别_活动_多个名称用_分隔
     * @param param         附加字段
     */
     void onEventMap(String event_id, Map<String, String> param);
}
