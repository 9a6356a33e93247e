/*
 * Checks the launcher's start paths. Without a saved version code the launcher shows slides, and
 * leaving them, by the next button or by paging on, starts MainTabFragmentActivity and finishes
 * the launcher. With a saved version code it shows a launcher image and starts main after a delay.
 * Each test builds LauncherActivity from a launcher intent and moves the main looper by hand.
 * Native graphics mode gives the drawables real bitmaps whose pixels can be read.
 */
package com.drararia.westore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Xiyoums.R;
import com.drararia.westore.activity.LauncherActivity;
import com.drararia.westore.activity.MainTabFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartFlowTest {

    private static Intent launcherIntent() {
        // Built like the intent Android's launcher sends, with the component set explicitly.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName());
        return intent;
    }

    private static int pixelOf(View view) {
        // Reads only the top-left pixel. A background that is not a BitmapDrawable throws
        // ClassCastException.
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
    }

    private static void collectSlides(View view, Set<Integer> colors) {
        // Descends into view groups but stops at a matching image view. Because colors is a set, a
        // repeated colour counts once.
        if (view instanceof ImageView && view.getBackground() instanceof BitmapDrawable) {
            colors.add(pixelOf(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSlides(((ViewGroup) view).getChildAt(i), colors);
            }
        }
    }

    @Test
    public void firstRunShowsSlidesAndNextOpensMain() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = (ViewPager) launcher.findViewById(R.id.splash_pages);
        // Jumping to page 1 without animation makes the pager lay out its neighbours as well:
        // pages 0 to 2 with the default offscreen limit of one. All three slides are then children
        // at once.
        pages.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        Set<Integer> shown = new HashSet<Integer>();
        collectSlides(pages, shown);
        // The three slide colours are compared as a set, so their order does not matter.
        assertEquals(new HashSet<Integer>(Arrays.asList(0xFF2E7D32, 0xFF1565C0, 0xFFF9A825)), shown);
        launcher.findViewById(R.id.splash_pages_next).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainTabFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // Leaving the slides saves the current version code.
        assertEquals(AppUtils.getVersionCode(launcher), AppUtils.getSavedVersionCode(launcher));
    }

    @Test
    public void pagingPastLastSlideOpensMain() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = (ViewPager) launcher.findViewById(R.id.splash_pages);
        // Asked with animation, so the scroll moves on only as frames are drawn below.
        pages.setCurrentItem(3, true);
        // the screen's frames: each draw moves the pager's scroll on until it settles
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Draws at most 40 frames, 50 ms apart and two seconds in all, stopping once the launcher
        // finishes.
        for (int i = 0; i < 40 && !launcher.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            launcher.getWindow().getDecorView().draw(new Canvas(frame));
        }
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainTabFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void laterRunShowsLauncherImageThenMain() {
        // Saving a version code before setup puts the launcher on its later-run path.
        AppUtils.saveVersionCode(RuntimeEnvironment.getApplication(), 1);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launcherIntent()).setup().get();
        // On this path the window background is a bitmap, checked by its top-left pixel.
        assertEquals(0xFFE8403A, pixelOf(launcher.getWindow().getDecorView()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        // Together with the check below, this pins the start of main between 1400 ms, when nothing
        // has started yet, and 1600 ms, when it has.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainTabFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
