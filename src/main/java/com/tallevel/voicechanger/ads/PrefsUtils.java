package com.tallevel.voicechanger.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Utilidades para SharedPreferences
 *
 */
public final class PrefsUtils {
    /**
     * Devolver SharedPreferences
     *
     * @param context El Contexto
     *
     * @return SharedPreferences
     */
    private static SharedPreferences getPrefs(Context context) {
        // Every helper reads and writes the app's default SharedPreferences file.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Devolver boolean de prefencias
     *
     * @param context El Contexto
     * @param key Clave
     * @param defaultValue Valor por defecto
     *
     * @return boolean de prefencias
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // SharedPreferences throws ClassCastException when the key holds a value of another type.
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    /**
     * Guardar boolean en preferencias
     *
     * @param context El Contexto
     * @param key Clave
     * @param value Valor
     *
     * @return El boolean <code>value</code>
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        // commit() writes to disk synchronously on the calling thread. Its success flag is
        // dropped, and the input is returned so the call can be used inline.
        getPrefs(context).edit().putBoolean(key, value).commit();

        return value;
    }

    /**
     * Devolver String de prefencias
     *
     * @param context El Contexto
     * @param key Clave
     * @param defaultValue Valor por defecto
     *
     * @return String de prefencias
     */
    public static String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    /**
     * Guardar String en preferencias
     *
     * @param context El Contexto
     * @param key Clave
     * @param value Valor
     *
     * @return El String <code>value</code>
     */
    public static String putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();

        return value;
    }

    /**
     * Devolver int de prefencias
     *
     * @param context El Contexto
     * @param key Clave
     * @param defaultValue Valor por defecto
     *
     * @return int de prefencias
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    /**
     * Guardar int en preferencias
     *
     * @param context El Contexto
     * @param key Clave
     * @param value Valor
     *
     * @return El int <code>value</code>
     */
    public static int putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();

        return value;
    }

    /**
     * apply() updates memory at once and writes to disk in the background. It returns the stored
     * value like the other setters.
     */
    public static int putIntAsync(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();

        return value;
    }

}
