/*
 * Gathers helpers that every screen calls: app folders on external storage, one private
 * preferences file, reading the server's reply envelope, toasts and screen measures, and small
 * view, phone, SMS and text helpers. lastCodeSentTime and cartQuantity are static state that any
 * screen may read or set. IMAGE_DIR and CACHE_DIR are built once, when the class loads.
 */
package com.drararia.westore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.SmsMessage;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.Xiyoums.R;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import api.ApiCallback;
import api.ApiTask;

/**
 * Static helpers shared by every screen.
 */
public class AppUtils {

    /**
     * Where the app keeps its pictures (crops, photos, uploads) and its cache; each ends with a
     * separator.
     */
    public static final String IMAGE_DIR = appDir("image");
    public static final String CACHE_DIR = appDir("cache");

    /**
     * When the last SMS code was sent, from any screen: a new one can be asked for 60 s later.
     */
    public static long lastCodeSentTime;

    /**
     * The number of goods in the cart, as last read from the server.
     */
    public static int cartQuantity;

    /**
     * Creates the folder and its parents when the class loads, and returns the path whether or not
     * the folder could be made. For "image" the path is the external storage root, then westore,
     * then image, with a trailing separator.
     */
    private static String appDir(String name) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), "westore"), name);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    /**
     * Every preference helper below reads and writes this one file, which is private to the app.
     */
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
        // commit writes at once and blocks the calling thread until the file is saved.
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
            // Returns 0 if the package manager does not know the name.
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
        // Success is only rsp equal to "succ", and a null reply counts as failure. For example,
        // {"rsp":"succ"} returns true and shows no toast.
        if (json != null && "succ".equals(json.optString("rsp"))) {
            return true;
        }
        if (showError && json != null) {
            JSONObject data = json.optJSONObject("data");
            // The message comes from data.msg when data is an object, and from data as text
            // otherwise: {"rsp":"fail","data":{"msg":"x"}} shows x, and {"rsp":"fail","data":"y"}
            // shows y.
            String message = data != null ? data.optString("msg") : json.optString("data");
            // optString gives an empty string when the key is missing, so no toast is shown in
            // that case.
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

    public static Point getScreenSize(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    public static int dpToPx(Context context, float dp) {
        // Converts with the display density and truncates: 48 dp at density 1.5 is 72 px, and 5 dp
        // at 1.5 is 7.5, which becomes 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Puts a shortcut to the app on the home screen.
     */
    public static void installShortcut(Activity activity) {
        // The shortcut opens the activity named by the class-name string below, so that string
        // must match the real class.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(activity, "com.drararia.westore.activity.LauncherActivity"));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, R.drawable.launcher));
        activity.sendBroadcast(shortcut);
    }

    /**
     * An 11-digit mobile number.
     */
    public static boolean isPhoneNumber(String phone) {
        // matches needs the whole string to fit: a 1 followed by exactly ten digits, eleven in
        // all. A 12-digit string, spaces or a leading plus sign fail, and null gives false.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * Takes the view out of its parent, so that it can be put elsewhere.
     */
    public static void removeFromParent(View view) {
        // Only a ViewGroup parent can drop a child, so a null view or a view with no parent is
        // left alone. A view must have no parent before addView, or the framework throws.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void showSoftInput(Context context, EditText editText) {
        // The field takes focus first so the keyboard has a target, and SHOW_IMPLICIT is only a
        // request that the system may decline.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no service or no active network, the result is false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The text of the SMS that a SMS_RECEIVED or SMS_DELIVER broadcast carries.
     */
    public static String getSmsContent(Intent intent) {
        StringBuilder content = new StringBuilder();
        Bundle extras = intent.getExtras();
        // A long SMS arrives as several PDUs, and their bodies are joined in order into one
        // string. Missing extras or pdus give an empty string, and a PDU that cannot be parsed is
        // skipped.
        Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
        if (pdus != null) {
            for (Object pdu : pdus) {
                // The format extra tells createFromPdu which encoding the PDUs use.
                SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, extras.getString("format"));
                if (message != null) {
                    content.append(message.getMessageBody());
                }
            }
        }
        return content.toString();
    }

    /**
     * Whether the payment method is paid outside the app (cash on delivery, bank transfer).
     */
    public static boolean isOfflinePayment(JSONObject payment) {
        // True only for the app_rpc_id "offline", and a null payment gives false.
        return payment != null && "offline".equals(payment.optString("app_rpc_id"));
    }

    /**
     * Clears the error mark of a field that has passed its check.
     */
    public static void clearError(Context context, EditText editText) {
        editText.setError(null);
    }

    /**
     * Gives the "no goods" footer list-row layout params, so that a list can hold it.
     */
    public static void initEmptyView(View view) {
        // Full width and content height, set as AbsListView params, the type a list uses for its
        // rows.
        view.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static String concat(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            // append(Object) writes a null part as the text "null", so concat("a", 1, null) gives
            // "a1null".
            text.append(part);
        }
        return text.toString();
    }

    /**
     * Reads data that the server sends Base64-encoded (UTF-8 text).
     */
    public static String decode(String data) {
        try {
            // Invalid Base64 throws IllegalArgumentException, which gives an empty string. UTF-8
            // is a charset every Java platform must support, so the second catch should not run.
            return new String(Base64.decode(data, Base64.DEFAULT), "UTF-8");
        } catch (IllegalArgumentException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
