package com.drararia.westore.activity;

import android.content.Context;
import android.content.Intent;

import com.drararia.westore.DoActivity;

/**
 * The main screen, shown after the launcher.
 */
public class MainTabFragmentActivity extends DoActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, MainTabFragmentActivity.class);
    }
}
