/*
 * Static helpers and shared user-facing messages: stripping double quotes from a string, checking
 * connectivity with a toast on failure, and reading the device's ANDROID_ID.
 */
package com.evmenex.Vaish_School_Gohana.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

public class StaticClass {

    public static boolean isProduction = false;

    public static String msgSomwthingWentWrong = "Something went wrong ! Please try again.";
    public static String msgNoRecordFound = "No Record Found";
    public static String msgNetwrok = "No Internet Connection !";

    public static String removeDoubleQuotes(String str) {
        // Removes every double-quote character, so abc wrapped in quotes becomes abc; str must not
        // be null.
        return str.replace("\"", "");
    }

    public static boolean showToastwhenNoInternetAvailableBoolean(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Toast.makeText(context, msgNetwrok, Toast.LENGTH_SHORT).show();
            // Returns false after showing the toast, so the caller can stop before making a
            // request.
            return false;
        }
        return true;
    }

    public static String getUUID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
