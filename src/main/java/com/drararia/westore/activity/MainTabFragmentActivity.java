/*
 * Opens the main screen, the home dashboard, as a single fragment.
 */
package com.drararia.westore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drararia.westore.DoActivity;

import app.home.MainFragment;

/**
 * The main screen, shown after the launcher: the home dashboard.
 */
public class MainTabFragmentActivity extends DoActivity {

    public static Intent newIntent(Context context) {
        // CLEAR_TOP closes any activities above an existing instance, so returning here does not
        // stack extra screens over it.
        return new Intent(context, MainTabFragmentActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on first creation. After a restore the framework brings the fragment back,
        // and adding another would duplicate it.
        if (savedInstanceState == null) {
            showFragment(new MainFragment());
        }
    }
}
