/*
 * Stand-in for the QR scanner screen (com.google.zxing.CaptureActivity), which needs a camera
 * that can't be had here: it closes at once, having scanned nothing.
 */
package com.google.zxing;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
