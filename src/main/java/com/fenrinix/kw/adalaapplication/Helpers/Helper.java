/*
 * Stores and reads single key/value settings through one app-private SharedPreferences store, and
 * builds random alphanumeric strings. Every accessor opens the store under the same null name, so
 * the getters return what the setters wrote.
 */
package com.fenrinix.kw.adalaapplication.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.Random;

public class Helper {


    public Helper() {


    }

    public void setSession(Context context, String key, String value) {
        // commit writes synchronously and blocks the calling thread until the value is saved.
        SharedPreferences sharedPreferences = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void setSession(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String getSession(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * No setter here writes ints. Reading a key that holds a different type throws
     * ClassCastException, as SharedPreferences does on a type mismatch.
     */
    public int getSession(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public boolean getSession(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * @param len
     * @return string
     * generate random string with characters from list
     */
    public static String getSaltString(int len) {
        String SALTCHARS = "abcdefghijklmnopqrstuwvxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder salt = new StringBuilder();
        Random rnd = new SecureRandom();
        while (salt.length() < len) {
            // nextFloat returns a value in [0, 1), so the index runs from 0 to 61 over the 62
            // characters. A draw of 0.5 gives index 31, the letter F. A len of zero or less
            // returns an empty string.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        return salt.toString();

    }


}
