/*
 * Lets the user choose one text from a list passed in the intent and returns it to the caller. The
 * title comes from EXTRA_TITLE, one radio button is built per string in EXTRA_VALUE, and a shared
 * check listener reacts to changes. The title bar's 确定 button returns whatever selectedText holds
 * as EXTRA_DATA with RESULT_OK and closes the activity.
 */
package com.drararia.westore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.Xiyoums.R;
import com.drararia.westore.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the texts given as EXTRA_VALUE (a string array); the title bar's 确定 hands it back
 * as EXTRA_DATA.
 */
public class RadioChooserFragment extends BaseFragment {

    /**
     * Stays null until a choice is stored. Tapping 确定 before that returns null as EXTRA_DATA.
     */
    String selectedText;
    /**
     * The buttons sit in a plain LinearLayout, not a RadioGroup, so nothing in the layout makes
     * them mutually exclusive. This list keeps every button reachable.
     */
    final List<RadioButton> radioButtons = new ArrayList<RadioButton>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = activity.getIntent().getStringExtra("com.drararia.westore.EXTRA_TITLE");
        titleBar.setTitle(title);
        titleBar.setRightButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always returns RESULT_OK, even when nothing was chosen.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("com.drararia.westore.EXTRA_DATA", selectedText));
                activity.finish();
            }
        });
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout group = new LinearLayout(activity);
        group.setOrientation(LinearLayout.VERTICAL);
        String[] options = activity.getIntent().getStringArrayExtra("com.drararia.westore.EXTRA_VALUE");
        // A missing EXTRA_VALUE array leaves the screen empty instead of failing.
        for (int i = 0; options != null && i < options.length; i++) {
            RadioButton button = new RadioButton(activity);
            button.setText(options[i]);
            // Each button gets its own listener instance, all bound to this fragment.
            button.setOnCheckedChangeListener(new RadioCheckListener(this));
            radioButtons.add(button);
            group.addView(button);
        }
        rootView = group;
    }
}
