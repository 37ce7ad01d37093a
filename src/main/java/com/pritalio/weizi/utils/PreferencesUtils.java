/*
 * Reads and writes one private SharedPreferences file through static helpers that take a Context.
 * putValue picks the typed setter from the runtime class of value, and getValue picks the getter
 * from the class of defValue, so both sides must use the same type for a key. Every edit goes
 * through EditorCompat, which applies asynchronously with apply when Editor exposes it and
 * otherwise commits synchronously.
 */
package com.pritalio.weizi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class PreferencesUtils {
    public static final String SHARED_PREFS_NAME = "share_data_weizi";

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types, such as Double, are stored as their toString text and must be read back
            // with a String default; a null value fails here with NullPointerException.
            editor.putString(key, value.toString());
        }
        EditorCompat.applyEditor(editor);
    }

    public static Object getValue(Context context, String key, Object defValue) {
        Object value = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // A null defValue or an unhandled type returns null without reading; a stored value of
        // another type makes the typed getter throw ClassCastException.
        if (defValue instanceof String) {
            value = sharedPreferences.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            value = sharedPreferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            value = sharedPreferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            value = sharedPreferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            value = sharedPreferences.getLong(key, (Long) defValue);
        }
        return value;
    }

    public static void removeValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        Editor mEditor = sharedPreferences.edit();
        mEditor.remove(key);
        EditorCompat.applyEditor(mEditor);
    }

    public static void clearAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        Editor mEditor = sharedPreferences.edit();
        mEditor.clear();
        EditorCompat.applyEditor(mEditor);
    }


    public static boolean containsKey(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    public static Map<String, ?> getAll2(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getAll();
    }
    
    /**
     * Holds the reflective lookup of Editor.apply so every write path shares one choice between
     * apply and commit.
     */
    private static class EditorCompat {
        /**
         * Looked up once when EditorCompat loads; null means Editor has no public apply method.
         */
        private static final Method applyMethod = findApplyMethod();
        
        private static Method findApplyMethod() {
            Method method = null;
            try {
                Class<Editor> classz = Editor.class;
                method = classz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return method;
        }
        
        public static void applyEditor(Editor editor) {
            try {
                // The return skips commit after a successful apply; a reflection failure falls
                // through so the edit is still committed.
                if(applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }
}
