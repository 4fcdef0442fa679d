/*
 * Wraps one private SharedPreferences file, "system_properties", behind a process-wide singleton.
 * Reads and writes choose the typed getter or setter from a Types value and cast the Object
 * argument to match. Every write goes through saveSystemProperties and is committed with apply(),
 * so it reaches disk asynchronously but later reads see it at once.
 */
package com.example.administrator.poetryofarticle.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.administrator.poetryofarticle.sharepreference.helper.Types;

/**
 * 用户偏好设置，保存在SharedPreferences中，值的类型由{@link Types}指定
 */
public class PreferenceModel {

    private static final String PREFERENCE_NAME = "system_properties";
    private static PreferenceModel preferenceModel;

    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceModel(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceModel instance(Context context) {
        // Only the application context is kept, so the singleton never holds an Activity. The
        // instance is rebuilt only when a different application context is passed in.
        Context applicationContext = context.getApplicationContext();
        if (preferenceModel == null || preferenceModel.context != applicationContext) {
            preferenceModel = new PreferenceModel(applicationContext);
        }
        return preferenceModel;
    }

    public Object getSystemProperties(String key, Object defaultValue, Types type) {
        // Any type not listed here, including STRING, falls to the string case. defaultValue must
        // be the matching boxed type: INTEGER with 5 works, but INTEGER with 5L throws
        // ClassCastException.
        switch (type) {
            case BOOLEAN:
                return preferences.getBoolean(key, (Boolean) defaultValue);
            case INTEGER:
                return preferences.getInt(key, (Integer) defaultValue);
            case LONG:
                return preferences.getLong(key, (Long) defaultValue);
            case FLOAT:
                return preferences.getFloat(key, (Float) defaultValue);
            default:
                return preferences.getString(key, (String) defaultValue);
        }
    }

    /**
     * Uses the same type mapping as getSystemProperties. A null value throws NullPointerException
     * for the boolean and numeric types when it is unboxed.
     */
    public void saveSystemProperties(String key, Object value, Types type) {
        SharedPreferences.Editor editor = preferences.edit();
        switch (type) {
            case BOOLEAN:
                editor.putBoolean(key, (Boolean) value);
                break;
            case INTEGER:
                editor.putInt(key, (Integer) value);
                break;
            case LONG:
                editor.putLong(key, (Long) value);
                break;
            case FLOAT:
                editor.putFloat(key, (Float) value);
                break;
            default:
                editor.putString(key, (String) value);
                break;
        }
        editor.apply();
    }

    public void removeSystemProperties(String key) {
        preferences.edit().remove(key).apply();
    }

    public void putBoolean(String key, boolean value) {
        saveSystemProperties(key, value, Types.BOOLEAN);
    }

    public void putString(String key, String value) {
        saveSystemProperties(key, value, Types.STRING);
    }
}
