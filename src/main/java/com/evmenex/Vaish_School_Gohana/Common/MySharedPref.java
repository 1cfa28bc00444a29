/*
 * Static accessors over one private SharedPreferences file that keep the login token, role, mobile
 * number, entity id, single-child data, the video gallery flag and a video url between launches.
 * Setters use apply, so getters see the value at once while the disk write happens in the
 * background. Getters return null, 0 or false when a key was never stored.
 */
package com.evmenex.Vaish_School_Gohana.Common;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPref {

    private static final String PREF_NAME = "VaishSchoolPref";

    /**
     * Opened on each call with MODE_PRIVATE; the platform caches the instance, so repeated calls
     * stay cheap.
     */
    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setToken(Context context, String token) {
        // Storing null with putString removes the key, so getToken then returns its null default;
        // logout in MainActivity relies on this.
        pref(context).edit().putString("token", token).apply();
    }

    public static String getToken(Context context) {
        return pref(context).getString("token", null);
    }

    public static void setRole(Context context, String role) {
        pref(context).edit().putString("role", role).apply();
    }

    public static String getRole(Context context) {
        return pref(context).getString("role", null);
    }

    public static void setMobNo(Context context, String mobNo) {
        pref(context).edit().putString("mobNo", mobNo).apply();
    }

    public static void setEntityId(Context context, int entityId) {
        pref(context).edit().putInt("entityId", entityId).apply();
    }

    public static int getEntityId(Context context) {
        // Returns 0 when no id was stored, so a stored 0 cannot be told apart from a missing one.
        return pref(context).getInt("entityId", 0);
    }

    public static void setShowVideoGallery(Context context, boolean show) {
        pref(context).edit().putBoolean("showVideoGallery", show).apply();
    }

    public static boolean getShowVideoGallery(Context context) {
        return pref(context).getBoolean("showVideoGallery", false);
    }

    public static void setIsSinlgeChild(Context context, boolean isSingleChild) {
        pref(context).edit().putBoolean("isSingleChild", isSingleChild).apply();
    }

    public static boolean getIsSingleChild(Context context) {
        return pref(context).getBoolean("isSingleChild", false);
    }

    public static void setSingleStuId(Context context, int stuId) {
        pref(context).edit().putInt("singleStuId", stuId).apply();
    }

    public static int getSingleStuId(Context context) {
        return pref(context).getInt("singleStuId", 0);
    }

    public static void setSingleStuName(Context context, String stuName) {
        pref(context).edit().putString("singleStuName", stuName).apply();
    }

    public static String getSingleStuName(Context context) {
        return pref(context).getString("singleStuName", null);
    }

    public static void setVideoUrl(Context context, String url) {
        pref(context).edit().putString("videoUrl", url).apply();
    }

    public static String getVideoUrl(Context context) {
        return pref(context).getString("videoUrl", null);
    }
}
