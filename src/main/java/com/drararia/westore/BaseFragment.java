/*
 * Base of the app's screens. On attach it keeps the host and builds a TitleBar. onCreateView asks
 * the subclass for rootView through initView and stacks the bar above it, and onResume calls
 * onFirstShow once and then onShow every time. A main-thread handler sends messages to
 * handleMessage, which also receives the Alipay result, and the loading dialog may be shown or
 * hidden from any thread.
 */
package com.drararia.westore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.Xiyoums.R;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Base of every screen. It keeps its host activity, its title bar and its content view; a screen
 * builds its content in initView, and the title bar is put above it.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and null before it, so getContext and the dialogs depend on attach having
     * run.
     */
    public FragmentActivity activity;
    public View rootView;
    public TitleBar titleBar;

    /**
     * Messages sent here go to handleMessage(int, Message) on the main thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseFragment.this.handleMessage(msg.what, msg);
        }
    };

    private ProgressDialog loadingDialog;
    private boolean shown;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
        // A new bar is made on each attach, and its clicks go to onClick, so the back button
        // finishes the host.
        titleBar = new TitleBar(activity, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs first so that rootView is set before it is added; a screen that sets no
        // rootView gets only the bar.
        initView(inflater, container, savedInstanceState);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The bar and rootView may still sit in the layout of an earlier onCreateView, and addView
        // throws for a view that has a parent, so both are taken out first.
        AppUtils.removeFromParent(titleBar.getTitleBar());
        layout.addView(titleBar.getTitleBar(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(activity, 48)));
        if (rootView != null) {
            AppUtils.removeFromParent(rootView);
            // Height 0 with weight 1 gives the content all the height left under the 48 dp bar.
            layout.addView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return layout;
    }

    /**
     * Builds the screen's content and assigns it to rootView.
     */
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        // Dismissed here so the dialog does not outlive the screen.
        hideLoadingDialog();
        super.onDestroy();
    }

    /**
     * The back button of the title bar closes the screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_bar_titlebar_left) {
            activity.finish();
        }
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * The host's extras become this screen's arguments.
     */
    public void setExtras(Bundle extras) {
        setArguments(extras);
    }

    public Context getContext() {
        return activity;
    }

    public FragmentManager getChildFragmentManager() {
        // Child fragments therefore share the host activity's manager instead of having one of
        // their own.
        return activity.getSupportFragmentManager();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void handleMessage(int what, Message msg) {
    }

    /**
     * Ends the session: the app is no longer signed in.
     */
    public void logout() {
        AgentApplication.getCartCounter(activity).setLoginState(false);
        AgentApplication.getCartCounter(activity).setUserInfo(null);
    }

    /**
     * Called when the screen shows for the first time, before onShow.
     */
    public void onFirstShow() {
    }

    /**
     * Called each time the screen shows.
     */
    public void onShow() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the screen resumes after another one, only onShow is called.
        if (!shown) {
            shown = true;
            onFirstShow();
        }
        onShow();
    }

    public void showLoadingDialog() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Skips when detached or finishing, because showing a dialog on a finishing
                // activity fails.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Made once and then reused. Back cannot cancel it, so hideLoadingDialog must
                // follow every show.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(activity);
                    loadingDialog.setMessage(getString(R.string.loading));
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.show();
            }
        });
    }

    public void hideLoadingDialog() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        // On the main thread it runs at once; from any other thread it is posted, so it runs
        // later, after this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public boolean isShowingLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Pays through the Alipay client with the order string of the dopayment reply; the client's
     * result comes back to handleMessage as message 1.
     */
    public void payWithAlipay(JSONObject data) {
        final String orderInfo = data.optString("order_info");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pay blocks until the Alipay client returns, so it runs on its own thread. The
                // result string goes to the main thread as message 1, with the string in obj.
                String result = new PayTask(activity).pay(orderInfo, true);
                handler.sendMessage(handler.obtainMessage(1, result));
            }
        }).start();
    }

    /**
     * Hands the dopayment reply to WeChat as a pay request; WeChat's answer is kept in the
     * preference WXPayResult.
     */
    public void payWithWechat(JSONObject data) {
        // Every request field comes from the reply under its lower-case key, such as prepayid for
        // prepayId, and the appid is registered before the request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, data.optString("appid"));
        api.registerApp(data.optString("appid"));
        PayReq request = new PayReq();
        request.appId = data.optString("appid");
        request.partnerId = data.optString("partnerid");
        request.prepayId = data.optString("prepayid");
        request.packageValue = data.optString("package");
        request.nonceStr = data.optString("noncestr");
        request.timeStamp = data.optString("timestamp");
        request.sign = data.optString("sign");
        api.sendReq(request);
    }
}
