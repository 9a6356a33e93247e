/*
 * Hosts screens. Its whole content is a FrameLayout made in code with the fragment_container id,
 * and showFragment swaps one BaseFragment into it. It keeps its own loading dialog, apart from the
 * one each BaseFragment has.
 */
package com.drararia.westore;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.Xiyoums.R;

/**
 * Base activity of the app. Its content is one container that shows one BaseFragment at a time.
 */
public class DoActivity extends FragmentActivity {

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The id lets the fragment transaction find the container, so it must be set before
        // showFragment runs.
        container.setId(R.id.fragment_container);
        setContentView(container);
    }

    /**
     * Puts the fragment into the content container, in place of the one shown before.
     */
    public void showFragment(BaseFragment fragment) {
        // No back-stack entry is added, and commit runs later rather than at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.setCancelable(false);
        }
        // Showing a dialog on a finishing activity fails, and a second show is skipped.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
