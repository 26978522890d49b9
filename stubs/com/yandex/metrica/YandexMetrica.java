// Stand-in for the analytics SDK's YandexMetrica (see README): events go to the log.
package com.yandex.metrica;

import android.util.Log;

import java.util.Map;

public class YandexMetrica {
    private static final String TAG = "YandexMetrica";

    public static void reportEvent(String eventName) {
        Log.i(TAG, eventName);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.i(TAG, eventName + " " + attributes);
    }
}
