/*
 * Shows a payment-password dialog with the amount to pay and a grid password entry. showDialog
 * keeps one shared instance in currentDialog, which the close listener and the password listener
 * dismiss. onStop then clears it, so the next showDialog builds a new dialog with the new
 * callback. Once six or more characters are entered, PasswordInputListener hands the password to
 * the callback.
 */
package order;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.Xiyoums.R;
import com.github.pay.GridPasswordView;

/**
 * 输入密码dialog
 *
 */
public class PasswordDialog extends Dialog {

    private Context context;
    private GridPasswordView passwordView;
    /**
     * Supplies the shown amount and receives the finished password; when null, the amount shows as
     * 0 and entered passwords are ignored.
     */
    PaymentCallback callback;

    public interface PaymentCallback {
        double getAmount();
        
        void onPasswordEntered(String password);
    }

    public PasswordDialog(Context context, PaymentCallback callback) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.item_input_pay_password_dialog);
        passwordView = (GridPasswordView) findViewById(R.id.gridPasswordView1);
        passwordView.setOnPasswordChangedListener(new PasswordInputListener(this));
        if (callback != null) {
            TextView tv = (TextView) findViewById(R.id.payment_amount_tv);
            tv.setText(context.getString(R.string.shopping_car_price, callback.getAmount()));
        } else {
            TextView tv = (TextView) findViewById(R.id.payment_amount_tv);
            tv.setText(context.getString(R.string.shopping_car_price, 0));
        }

        findViewById(R.id.payment_amount_tv_close).setOnClickListener(new DialogCloseListener(this));
    }

    /**
     * Each ratio trims that share of the screen: a widthRatio of 4 on a 1080-pixel-wide screen
     * gives 1080 - 270 = 810; a ratio of 0 means wrap content.
     */
    public void setWindowSize(int widthRatio, int heightRatio) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        int width;
        int height;
        if (widthRatio == 0) {
            width = WindowManager.LayoutParams.WRAP_CONTENT;

        } else {
            width = outMetrics.widthPixels - outMetrics.widthPixels / widthRatio;
        }

        if (heightRatio == 0) {
            height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            height = outMetrics.heightPixels - outMetrics.heightPixels / heightRatio;
        }
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(width, height);
    }


    /**
     * The single instance showDialog reuses; while it is set, the context and callback passed to
     * later showDialog calls are ignored.
     */
    static PasswordDialog currentDialog;

    public static synchronized void showDialog(Context context, PaymentCallback callback) {
        if (currentDialog == null) {
            currentDialog = new PasswordDialog(context, callback);
            // Not cancelable, so the back key and outside taps do not close it; only the close
            // control, a finished password or dismissDialog do.
            currentDialog.setCancelable(false);
        }
        currentDialog.show();
    }

    public void dismissDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    @Override
    protected void onStop() {
        // Stopping dismisses and clears the shared instance, so the next showDialog builds a fresh
        // dialog. A dismissed dialog is no longer showing here, so it is cleared as well.
        dismissDialog();
        if (currentDialog == this) {
            currentDialog = null;
        }
        super.onStop();
    }
}
