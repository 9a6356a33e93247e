/*
 * Runs the start screen. Right after an install or upgrade it shows SplashFragment; otherwise it
 * shows a launcher image and posts a delayed message to LauncherHandler. It reports resume and
 * pause to StatsTracker, and it also holds helpers that give whole-unit gaps between two dates.
 */
package com.drararia.westore.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.DoActivity;
import com.drararia.westore.activity.account.SplashFragment;

import java.util.Date;

import stats.StatsTracker;

public class LauncherActivity extends DoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // For example, saved version code 3 with current 4 shows the splash, while equal codes
        // take the delayed path.
        if (AppUtils.getSavedVersionCode(this) < AppUtils.getVersionCode(this)) {
            // 启动界面
            showFragment(new SplashFragment());
        } else {
            // The handler field is already set here, because field initializers run when the
            // instance is built, before onCreate. Message 0 arrives after 1500 ms.
            handler.sendEmptyMessageDelayed(0, 1500);
            getWindow().getDecorView().setBackgroundResource(R.drawable.launcher);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsTracker.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsTracker.onPause(this);
    }

    private Handler handler = new LauncherHandler(this);

    // 启动时间
    private final Date startTime = new Date();

    // 得到已过分钟数
    int getElapsedMinutes() {
        // startTime is fixed when the activity instance is constructed, so 150 seconds later this
        // gives 2.
        Date endAt = new Date();
        return minutesBetween(startTime, endAt);
    }

    //  计算两个日期间隔的天数
    public static int daysBetween(Date startTime, Date endTime) {

        int secondsBetween = secondsBetween(startTime, endTime);

         // Integer division truncates toward zero, so 90000 seconds gives 1 day, and an end before
         // the start gives zero or a negative value.
         return secondsBetween / 24 / 60 / 60;
    }

    //  计算两个日期间隔的分 minutes
    public static int minutesBetween(Date startTime, Date endTime) {

        int secondsBetween = secondsBetween(startTime, endTime);

        return secondsBetween / 60;
    }

         //  计算两个日期间隔的时 hours
             public static int hoursBetween(Date startTime, Date endTime) {

            int secondsBetween = secondsBetween(startTime, endTime);

                 return secondsBetween / 60 / 60;
            }

         //  计算两个日期间隔的秒 seconds
    public static int secondsBetween(Date startTime, Date endTime) {

        // The millisecond gap is truncated to whole seconds, and the int cast fits only spans up
        // to about 68 years.
        return (int) ((endTime.getTime() - startTime.getTime()) / 1000);
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after finish() so that closing this screen uses the fade animations.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
