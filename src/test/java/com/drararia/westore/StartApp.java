/*
 * Drives the app from its launcher activity to the last screen it reaches, one activity per step,
 * to be looked at rather than asserted. Each screen is settled, saved as a numbered PNG and has
 * its visible texts printed. A start made for a result is opened, acted on by actAsUser, and has
 * its result fed back to the waiting activity, which then gets another step. A plain start
 * replaces the current activity. The loop ends when nothing new is started or after ten steps, and
 * the server is stopped in every case.
 */
package com.drararia.westore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.activity.LauncherActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import api.ApiRequest;
import server.ShopServer;

/**
 * The app's start under Robolectric, its host here (README: "Start"): starts the stand-in API
 * server and points the app at it, launches LauncherActivity as Android's launcher would, follows
 * each activity it starts (handing results back as Android does), saves a screenshot of every
 * screen under target/screens/ and prints the texts shown. Where a screen waits for the user (the
 * splash pages, the sign-in), it acts as the user would and says so: it signs in as the first
 * member of the server's data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Relative to the working directory, and created before the first screen is saved.
     */
    private final File screens = new File("target/screens");
    /**
     * Counts the screens saved so far, so file names run 01-, 02- and on in the order shown.
     */
    private int screenCount;

    @Test
    public void start() throws Exception {
        ShopServer server = new ShopServer();
        System.setProperty(ApiRequest.HOST_PROPERTY, server.start());
        System.out.println("stand-in API server at " + server.getBaseUrl());
        screens.mkdirs();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName());
            Activity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
            for (int step = 0; activity != null && step < 10; step++) {
                settle();
                show(activity);
                // Starts made for a result are looked at first. A request code of 0 or more tells
                // them apart from plain starts.
                ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
                if (forResult != null && forResult.requestCode >= 0) {
                    // Robolectric records this start as a plain one too. Taking it off keeps the
                    // step below from opening it a second time.
                    shadowOf(activity).getNextStartedActivity();
                    Activity opened = open(forResult.intent);
                    settle();
                    show(opened);
                    actAsUser(opened, server);
                    // Hands the opened activity's result code and data to the waiting activity's
                    // onActivityResult.
                    shadowOf(activity).receiveResult(forResult.intent, shadowOf(opened).getResultCode(),
                            shadowOf(opened).getResultIntent());
                    // The waiting activity gets another step, because the result may make it start
                    // the next screen.
                    continue;
                }
                Intent next = shadowOf(activity).getNextStartedActivity();
                View splashNext = activity.findViewById(R.id.splash_pages_next);
                // The splash button is pressed only when the activity started nothing by itself
                // and the button is visible.
                if (next == null && splashNext != null && splashNext.isShown()) {
                    System.out.println("[user] taps \"" + ((TextView) splashNext).getText() + "\"");
                    splashNext.performClick();
                    next = shadowOf(activity).getNextStartedActivity();
                }
                if (next == null) {
                    // Nothing was started, so the last screen has been reached.
                    break;
                }
                activity = open(next);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * The user's part on a screen that waits for it: signing in.
     */
    private void actAsUser(Activity activity, ShopServer server) throws Exception {
        EditText user = (EditText) activity.findViewById(R.id.sign_in_user);
        // Only the sign-in screen has this field, so any other screen is left as it is.
        if (user == null) {
            return;
        }
        // The first row of the server's members table supplies the name and password typed in.
        JSONObject member = server.table("members").getJSONObject(0);
        System.out.println("[user] signs in as " + member.getString("uname"));
        user.setText(member.getString("uname"));
        ((EditText) activity.findViewById(R.id.sign_in_password)).setText(member.getString("password"));
        activity.findViewById(R.id.sign_in_submit).performClick();
        // Runs up to 200 rounds of settle, each moving 2 s of looper time and sleeping about 0.4
        // s. The loop ends early once the sign-in screen finishes.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            settle();
        }
    }

    /**
     * Lets the screen's work run: its messages, its timers and its calls to the server.
     */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 100 ms of looper time fire any timers due within 2 s. The 20 ms sleeps
        // give background calls real time to answer.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        try {
            // The intent must name its component. Its class is loaded by name and built as that
            // activity type.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void show(Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // For example, the third screen, if it is an AgentActivity, is saved as
        // 03-AgentActivity.png.
        File file = new File(screens, String.format("%02d-%s.png", ++screenCount, activity.getClass().getSimpleName()));
        // A decor view that has not been laid out has size 0, and createBitmap rejects zero sizes,
        // so both sides have a floor of 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        printTexts(decor);
    }

    private static void printTexts(View view) {
        // Hidden views and everything under them are left out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
