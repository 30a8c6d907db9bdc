/*
 * Wraps the app's default SharedPreferences in a lazily created shared instance and picks each
 * value's type from the value or default passed in. One editor is created and reused, and every
 * put, remove and clear applies its change at once through a helper that prefers apply and falls
 * back to commit. If App.getContext() is null at construction, put and get can still initialise
 * from a passed context, but remove, clear, contains and getAll need prior initialisation.
 */
package com.galvino.vpn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galvino.vpn.App;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * SPUtil SharedPreferences操作
 */
public class SPUtil {

    public static final String FILE_NAME = "share_data";

    /**
     * SharedPreferences.Editor
     */
    private SharedPreferences.Editor mEditor;

    /**
     * SharedPreferences
     */
    private static SharedPreferences mSharedPreferences;

    /**
     * 单例
     */
    private static SPUtil mPreferences;

    public SPUtil() {
        if (App.getContext() != null) {
            // Uses the application's default preferences file, not FILE_NAME.
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
            mEditor = mSharedPreferences.edit();
        }
    }

    /**
     * @return instance of Preferences
     */
    public static synchronized SPUtil getPreferences() {
        // Also rebuilt when the static preferences reference is still null, as happens when an
        // earlier construction ran before App.getContext() was ready.
        if (mPreferences == null || (mSharedPreferences == null)) {
            mPreferences = new SPUtil();
        }
        return mPreferences;
    }

    /**
     * 存储
     */
    public void put(Context context, String key, Object object) {
        // A null value is ignored; it does not remove the key.
        if (object == null) {
            return;
        }
        // Late initialisation for the case where the constructor found no application context.
        if (mEditor == null && context != null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            mEditor = mSharedPreferences.edit();
        }
        if (object instanceof String) {
            mEditor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            mEditor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            mEditor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            mEditor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            mEditor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString text, so get cannot return it as that type.
            mEditor.putString(key, object.toString());
        }
        SharedPreferencesCompat.apply(mEditor);
    }

    /**
     * 获取保存的数据
     */
    public Object get(Context context, String key, Object defaultObject) {
        if (mEditor == null && context != null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            mEditor = mSharedPreferences.edit();
        }
        try {
            if (mSharedPreferences == null) {
                return defaultObject;
            }
            // The type of the default decides which getter runs. For example, get(ctx, "port", 0)
            // returns an Integer, while a null or other-typed default returns null.
            if (defaultObject instanceof String) {
                return mSharedPreferences.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return mSharedPreferences.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return mSharedPreferences.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return mSharedPreferences.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return mSharedPreferences.getLong(key, (Long) defaultObject);
            } else {
                return null;
            }
        } catch (Throwable e) {
            // A key stored with a different type makes the getter throw ClassCastException, which
            // ends here as null rather than the default.
            return null;
        }
    }

    /**
     * 移除某个key值已经对应的值
     */
    public void remove(String key) {
        mEditor.remove(key);
        SharedPreferencesCompat.apply(mEditor);
    }

    /**
     * 清除所有数据
     */
    public void clear() {
        mEditor.clear();
        SharedPreferencesCompat.apply(mEditor);
    }

    /**
     * 查询某个key是否存在
     */
    public boolean contains(String key) {
        return mSharedPreferences.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public Map<String, ?> getAll(Context context) {
        return mSharedPreferences.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first used.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ignored) {
            }
            // Reached when apply is absent or invoking it fails; commit writes synchronously.
            editor.commit();
        }
    }
}
