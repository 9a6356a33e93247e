/*
 * Opens the QR scanner when first shown and displays the scanned text centred in a plain text
 * view. Any result other than RESULT_OK with data closes the host activity, so backing out of the
 * scanner leaves this screen too.
 */
package order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.BaseFragment;
import com.google.zxing.CaptureActivity;

/**
 * The home screen's scan button: scans a QR code and shows what it read; without a scan the
 * screen closes again.
 */
public class AccountDetailFragment extends BaseFragment {

    private TextView resultView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.main_scan);
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resultView = new TextView(activity);
        resultView.setGravity(Gravity.CENTER);
        rootView = resultView;
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        // Request code 1 is not checked in onActivityResult, so any result that reaches this
        // fragment is treated as the scan's.
        startActivityForResult(new Intent(activity, CaptureActivity.class), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Reads the extra named result; if it is absent, the view shows empty text.
            resultView.setText(data.getStringExtra("result"));
        } else {
            activity.finish();
        }
    }
}
