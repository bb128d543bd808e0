/*
 * Implements the FirebaseManager event contract by writing each call to the debug log through
 * UserApp.LogD instead of reporting anything, so callers can run without an analytics backend. No
 * fields are kept, so the methods share no state and init need not come before the other calls.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.os.Bundle;

import com.weltaria.common.UserApp;

import java.util.Map;

/**
 * test google firebase 打点统计
 *
 */
public class FirebaseManagerTest implements FirebaseManager {

    public FirebaseManagerTest(){

    }
    @Override
    public void init(Context context) {
        UserApp.LogD("FirebaseManagerTest init");
    }

    @Override
    public void onEventDuration(String event_id, Map<String, Object> map) {
        // map.toString() is called directly, so a null map throws NullPointerException; the Bundle
        // overload and onEventMap behave the same way.
        UserApp.LogD("FirebaseManagerTest onEvent:event_id="+event_id+" map="+map.toString());
    }

    @Override
    public void onEventDuration(String event_id, Bundle bundle){
        UserApp.LogD("FirebaseManagerTest onEvent:event_id="+event_id+" bundle="+bundle.toString());
    }
    @Override
    public void onEvent(String event_id) {
        UserApp.LogD("FirebaseManagerTest onEvent:event_id="+event_id);
    }

    @Override
    public void onEvent(String event_id, String key) {
        UserApp.LogD("FirebaseManagerTest onEvent:event_id="+event_id+" label="+key);
    }

    @Override
    public void onEvent(String event_id, int num) {
        // Only the event id is logged here; num is left out of the message.
        UserApp.LogD("FirebaseManagerTest onEvent:event_id="+event_id);
    }

    @Override
    public void onEvent(String event_id, String param, int num) {
        UserApp.LogD("FirebaseManagerTest onEvent:event_id="+event_id+" label"+param+" num"+num);
    }

    @Override
    public void onEventMap(String event_id, Map<String, String> param) {
        UserApp.LogD("FirebaseManagerTest onEvent:event_id="+event_id+" param"+param.toString());
    }
}
