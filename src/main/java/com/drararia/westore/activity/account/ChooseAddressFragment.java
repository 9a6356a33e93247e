/*
 * Points tapped on the grid build up pattern, the ok button runs submit and the reset button
 * clears the pattern. onCreate chooses the starting state from the intent. submit then moves
 * through the states held in verifying, turnOff and firstPattern: first checking the old pattern,
 * then taking a new one twice. done ends the activity with RESULT_OK. The stored pattern and its
 * on flag are kept in preferences under KEY_PATTERN and KEY_SHOW.
 */
package com.drararia.westore.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;

/**
 * The gesture password: a pattern of four or more of the nine points. With EXTRA_VALUE true the
 * pattern is checked and the gesture password turned off; otherwise a new pattern is drawn twice
 * and turned on. "modifyGesturePassword" first checks the old pattern, then takes a new one.
 */
public class ChooseAddressFragment extends BaseFragment {

    private static final String KEY_PATTERN = "gesture_pw";
    private static final String KEY_SHOW = "gesture_pw_show";

    private final StringBuilder pattern = new StringBuilder();
    private boolean verifying;
    private boolean turnOff;
    private String firstPattern;
    private TextView hintView;
    private TextView patternView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.gesture_title);
        turnOff = activity.getIntent().getBooleanExtra("com.drararia.westore.EXTRA_VALUE", false);
        // Turning off implies a check first, so verifying is true whenever turnOff is.
        verifying = turnOff || activity.getIntent().getBooleanExtra("modifyGesturePassword", false);
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gesture, null);
        hintView = (TextView) findViewById(R.id.gesture_hint);
        patternView = (TextView) findViewById(R.id.gesture_pattern);
        GridLayout points = (GridLayout) findViewById(R.id.gesture_points);
        // Every child of the grid acts as a point, and its text is what goes into the pattern.
        for (int i = 0; i < points.getChildCount(); i++) {
            points.getChildAt(i).setOnClickListener(this);
        }
        findViewById(R.id.gesture_reset).setOnClickListener(this);
        findViewById(R.id.gesture_ok).setOnClickListener(this);
        hintView.setText(verifying ? R.string.gesture_draw_old : R.string.gesture_draw_new);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gesture_reset) {
            clearPattern();
        } else if (v.getId() == R.id.gesture_ok) {
            submit();
        } else if (v.getParent() == findViewById(R.id.gesture_points)) {
            String point = ((TextView) v).getText().toString();
            // A point already in the pattern is ignored, so each point counts once. Taps on points
            // labelled 1, 5, 1 and 9 give "159".
            if (pattern.indexOf(point) < 0) {
                pattern.append(point);
                patternView.setText(pattern);
            }
        } else {
            super.onClick(v);
        }
    }

    private void clearPattern() {
        pattern.setLength(0);
        patternView.setText("");
    }

    private void submit() {
        String entered = pattern.toString();
        // Cleared before any check, so every submit, right or wrong, starts the next drawing
        // blank.
        clearPattern();
        // Fewer than four points is rejected and the state does not change.
        if (entered.length() < 4) {
            AppUtils.showToast(activity, R.string.gesture_too_short);
        } else if (verifying) {
            if (!entered.equals(AppUtils.getPreference(activity, KEY_PATTERN, ""))) {
                AppUtils.showToast(activity, R.string.gesture_wrong);
            } else if (turnOff) {
                AppUtils.savePreference(activity, KEY_SHOW, false);
                // The stored pattern is blanked as well as the flag being turned off.
                AppUtils.savePreference(activity, KEY_PATTERN, "");
                done();
            } else {
                // After the old pattern matches, the next submits go through the new-pattern steps
                // below, starting with firstPattern still null.
                verifying = false;
                hintView.setText(R.string.gesture_draw_new);
            }
        } else if (firstPattern == null) {
            firstPattern = entered;
            hintView.setText(R.string.gesture_draw_again);
        } else if (!firstPattern.equals(entered)) {
            // A mismatch drops the first drawing, so both drawings have to be made again.
            firstPattern = null;
            hintView.setText(R.string.gesture_draw_new);
            AppUtils.showToast(activity, R.string.gesture_mismatch);
        } else {
            AppUtils.savePreference(activity, KEY_PATTERN, entered);
            AppUtils.savePreference(activity, KEY_SHOW, true);
            done();
        }
    }

    private void done() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
