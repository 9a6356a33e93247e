package com.drararia.westore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Toast;

import org.json.JSONObject;

import api.ApiCallback;
import api.ApiTask;

/**
 * Static helpers shared by every screen.
 */
public class AppUtils {

    private static final String PREFERENCES = "westore";
    private static final String KEY_VERSION_CODE = "version_code";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getPreference(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void savePreference(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }

    public static void savePreference(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * The version code of the installed app.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The version code saved when the splash pages were last left; 0 before the first run.
     */
    public static int getSavedVersionCode(Context context) {
        return preferences(context).getInt(KEY_VERSION_CODE, 0);
    }

    public static void saveVersionCode(Context context, int versionCode) {
        preferences(context).edit().putInt(KEY_VERSION_CODE, versionCode).commit();
    }

    public static void executeTask(ApiTask task, ApiCallback... callbacks) {
        task.execute(callbacks);
    }

    /**
     * Whether the reply reports success; if not, the server's message is shown.
     */
    public static boolean checkResponse(Context context, JSONObject json) {
        return checkResponse(context, json, true);
    }

    /**
     * Whether the reply reports success; showError false leaves the message to the caller.
     */
    public static boolean checkResponse(Context context, JSONObject json, boolean showError) {
        if (json != null && "succ".equals(json.optString("rsp"))) {
            return true;
        }
        if (showError && json != null) {
            JSONObject data = json.optJSONObject("data");
            String message = data != null ? data.optString("msg") : json.optString("data");
            if (message.length() > 0) {
                showToast(context, message);
            }
        }
        return false;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
