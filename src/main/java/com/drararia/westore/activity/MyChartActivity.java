/*
 * Shows the statistics screen: it sets the title and inflates its layout, and nothing more.
 */
package com.drararia.westore.activity;

import android.os.Bundle;

import com.Xiyoums.R;
import com.drararia.westore.DoActivity;

/**
 * The statistics screen of the home grid.
 */
public class MyChartActivity extends DoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.statistics_title);
        setContentView(R.layout.activity_my_chart);
    }
}
