/*
 * Sets a fixed title in onCreate, after onAttach has built the bar; subclasses give the title as a
 * string resource.
 */
package com.drararia.westore;

import android.os.Bundle;

/**
 * A screen that shows its title alone.
 */
public class TitleFragment extends BaseFragment {

    private final int titleRes;

    protected TitleFragment(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(titleRes);
    }
}
