/*
 * Wraps the inflated action_bar_titlebar layout and keeps its parts, found by id, so screens can
 * change the title and buttons without looking up views. One listener, given at construction, gets
 * clicks from the back, right text and right image buttons. BaseFragment passes itself and acts
 * only on the back id.
 */
package com.drararia.westore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Xiyoums.R;

/**
 * The title bar that BaseFragment puts above each screen: a back button on the left, the title
 * (or a custom title view) in the middle, and a text or image button on the right.
 */
public class TitleBar {

    /**
     * The inflated root; the other fields are views found inside it.
     */
    private final View titleBar;
    private final View leftLayout;
    private final View backButton;
    private final ViewGroup titleLayout;
    private final TextView titleView;
    private final TextView rightButton;
    private final ImageButton rightImageButton;

    public TitleBar(Context context, View.OnClickListener listener) {
        // Inflated with no parent, so the layout's root params are dropped; BaseFragment sets the
        // bar's height.
        titleBar = LayoutInflater.from(context).inflate(R.layout.action_bar_titlebar, null);
        leftLayout = titleBar.findViewById(R.id.action_bar_titlebar_left_layout);
        backButton = titleBar.findViewById(R.id.action_bar_titlebar_left);
        titleLayout = (ViewGroup) titleBar.findViewById(R.id.action_bar_titlebar_title_layout);
        titleView = (TextView) titleBar.findViewById(R.id.action_bar_titlebar_title);
        rightButton = (TextView) titleBar.findViewById(R.id.action_bar_titlebar_right);
        rightImageButton = (ImageButton) titleBar.findViewById(R.id.action_bar_titlebar_right_ib);
        backButton.setOnClickListener(listener);
        rightButton.setOnClickListener(listener);
        rightImageButton.setOnClickListener(listener);
    }

    public View getTitleBar() {
        return titleBar;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setShowTitleBar(boolean show) {
        titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowHomeView(boolean show) {
        // INVISIBLE, unlike GONE, keeps the space the view takes in the layout.
        leftLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setShowBackButton(boolean show) {
        backButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setShowRightButton(boolean show) {
        rightButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the view in place of the title text. The view must have no parent.
     */
    public void setCustomTitleView(View view) {
        // Clears everything in the title layout so only this view remains, and the full-size
        // params make it fill that layout.
        titleLayout.removeAllViews();
        titleLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setVisibility(View.VISIBLE);
        // A null listener keeps the one set before, which at first is the constructor's.
        if (listener != null) {
            rightButton.setOnClickListener(listener);
        }
    }

    public void setRightButton(int resId, View.OnClickListener listener) {
        // Looks up the text with the button's context, then hands it to the String version.
        setRightButton(rightButton.getContext().getString(resId), listener);
    }

    public ImageButton getRightImageButton() {
        return rightImageButton;
    }

    public void setRightImageButton(int resId, View.OnClickListener listener) {
        rightImageButton.setImageResource(resId);
        rightImageButton.setVisibility(View.VISIBLE);
        // As with the text button, a null listener leaves the current one in place.
        if (listener != null) {
            rightImageButton.setOnClickListener(listener);
        }
    }
}
