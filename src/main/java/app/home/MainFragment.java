/*
 * Drives the home screen: a pull-to-refresh grid whose header shows shop and account figures and
 * whose cells are function shortcuts. The shortcut order lives in the FunctBean SharedPreferences
 * as nine slot keys, each holding the code of the function in that slot; loadFunctions rebuilds
 * functionItems from them, and FunctionGridAdapter and GridDragListener share that list and those
 * preferences. Each resume reloads the list, queues a delayed handler message and checks the
 * login, and a missing login opens a screen whose result decides between loading account data and
 * closing the task.
 */
package app.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.CartCounter;
import com.drararia.westore.DoActivity;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.activity.MyChartActivity;
import com.drararia.westore.activity.account.DialogUtils;
import com.drararia.westore.activity.main.RefreshScrollView.RefreshableView;
import com.drararia.westore.ui.DragHeaderGridView;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshDragHeaderGridView;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainFragment extends BaseFragment implements RefreshableView.OnRefreshListener, FunctionGridAdapter.OnItemActionListener {
    /**
     * Each code doubles as the default value of its slot key, so with nothing stored slot 0x0n
     * holds function n.
     */
    private static final int FUNCTION_CODE_1 = 1;
    private static final int FUNCTION_CODE_2 = 2;
    private static final int FUNCTION_CODE_3 = 3;
    private static final int FUNCTION_CODE_4 = 4;
    private static final int FUNCTION_CODE_5 = 5;
    private static final int FUNCTION_CODE_6 = 6;
    private static final int FUNCTION_CODE_7 = 7;
    private static final int FUNCTION_CODE_8 = 8;
    private static final int FUNCTION_CODE_9 = 9;
    DragHeaderGridView gridView;
    CartCounter userSession;
    private LayoutInflater inflater;
    RefreshableView refreshView;
    /**
     * Points at the FunctBean file once loadFunctions has run; the same file MoreFunctionFragment
     * and the drag listener write to.
     */
    SharedPreferences preferences;
    /**
     * The one list shared by reference with the adapter and GridDragListener; it is rebuilt in
     * place so their references stay valid.
     */
    List functionItems;
    FunctionGridAdapter gridAdapter;
    View headerView;
    private float screenWidth;
    private Point screenSize;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    /**
     * Delay in milliseconds for handler message 0, queued in onResume and cancelled in onPause.
     */
    private final int refreshInterval;
    /**
     * Overwritten from the session every time checkLogin runs.
     */
    private boolean loggedIn;
    private boolean loginPending;

    public MainFragment() {
        refreshInterval = 5000;
        loggedIn = true;
        loginPending = false;
        functionItems = new ArrayList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSession = AgentApplication.getCartCounter(activity);
        screenSize = AppUtils.getScreenSize(activity.getWindowManager());
        inflater = activity.getLayoutInflater();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = Float.valueOf(dm.widthPixels);
        // The flag is saved before installing, so the shortcut is created only on the first run
        // that finds the flag unset.
        if (!AppUtils.getBooleanPreference(activity, "shortcut_installed", false)) {
            AppUtils.savePreference(activity, "shortcut_installed", true);
            AppUtils.installShortcut(activity);
        }
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleBar.setShowTitleBar(false);
        titleBar.setShowHomeView(false);
        rootView = inflater.inflate(com.Xiyoums.R.layout.fragment_xiyoumianshui_main, null);
        // Must run before the adapter is built, because it assigns preferences, which the adapter
        // receives in its constructor.
        loadFunctions();
        gridAdapter = new FunctionGridAdapter(activity, functionItems, preferences);
        gridAdapter.setActionListener(this);
        PullToRefreshDragHeaderGridView pullRefreshGrid = (PullToRefreshDragHeaderGridView) findViewById(com.Xiyoums.R.id.pull_refresh_gridview);
        gridView = pullRefreshGrid.getRefreshableView();
        gridView.setBackgroundResource(com.Xiyoums.R.color.fragment_background_color);
        gridView.setSelector(com.Xiyoums.R.color.transparent);
        gridView.setNumColumns(3);
        pullRefreshGrid.setLongClickable(true);
        gridView.setHorizontalSpacing(AppUtils.dpToPx(activity, 1.0F));
        gridView.setVerticalSpacing(AppUtils.dpToPx(activity, 1.0F));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        headerView = LayoutInflater.from(activity).inflate(com.Xiyoums.R.layout.header_main_grid_function, null, true);
        gridView.addHeaderView(headerView);
        gridView.setAdapter(gridAdapter);
        // Grid positions therefore include three leading cells, and GridDragListener subtracts the
        // same 3 when built from this fragment.
        gridView.setTopViewCount(3);
        gridView.setOnChangeListener(new GridDragListener(this));
        pullRefreshGrid.setOnRefreshListener(new HeaderRefreshListener(this, pullRefreshGrid));
        pullRefreshGrid.setOnScrollListener(new HeaderScrollListener(this));
        // This fragment handles the title and header clicks itself; onClick decides which ids lead
        // anywhere.
        findViewById(com.Xiyoums.R.id.fragment_main_set).setOnClickListener(this);
        headerView.findViewById(com.Xiyoums.R.id.main_scan_btn).setOnClickListener(this);
        headerView.findViewById(com.Xiyoums.R.id.main_good_add_btn).setOnClickListener(this);
        headerView.findViewById(com.Xiyoums.R.id.main_statistics1_ll).setOnClickListener(this);
        headerView.findViewById(com.Xiyoums.R.id.main_statistics2_ll).setOnClickListener(this);
        headerView.findViewById(com.Xiyoums.R.id.main_statistics3_ll).setOnClickListener(this);
        headerView.findViewById(com.Xiyoums.R.id.main_statistics4_ll).setOnClickListener(this);
        headerView.findViewById(com.Xiyoums.R.id.main_account_rl).setOnClickListener(this);
        findViewById(com.Xiyoums.R.id.main_shop_avatar_rl).setOnClickListener(this);
        initImageLoader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up order and hidden-state changes made on the more
        // screen, which writes the same preferences.
        loadFunctions();
        gridAdapter.notifyDataSetChanged();
        // Cancelled again in onPause if it has not been delivered by then.
        handler.sendEmptyMessageDelayed(0, refreshInterval);
        checkLogin();
    }

    void loadAccountInfo() {
        // Nothing is filled in when the session has no member info.
        JSONObject account = userSession.getMemberInfo();
        if (account != null) {
            ((TextView) headerView.findViewById(com.Xiyoums.R.id.main_account_tv)).setText(userSession.getAccountName());
            String strAddress = account.optString("area");
            // org.json's optString returns the text null for a JSON null, so that text is treated
            // as empty; an empty area then shows the 未设置 placeholder.
            if ("null".equals(strAddress)) {
                strAddress = "";
            }
            ((TextView) findViewById(com.Xiyoums.R.id.main_address_tv)).setText(TextUtils.isEmpty(strAddress) ? "未设置" : strAddress);
            ImageLoader.getInstance().displayImage(userSession.getShopAvatarUrl(), (ImageView) findViewById(com.Xiyoums.R.id.main_shop_avatar_iv), ImageOptions.getDisplayOptions());
            ((TextView) findViewById(com.Xiyoums.R.id.main_shop_name_tv)).setText(userSession.getShopName());
            ((TextView) headerView.findViewById(com.Xiyoums.R.id.main_statistics3_tv)).setText(userSession.getThirdStatistic());
            JSONObject advanceJson = account.optJSONObject("advances");
            // advances is optional; without it the first two statistics keep whatever text they
            // had.
            if (advanceJson != null) {
                ((TextView) headerView.findViewById(com.Xiyoums.R.id.main_statistics1_tv)).setText(advanceJson.optString("advance_td"));
                ((TextView) headerView.findViewById(com.Xiyoums.R.id.main_statistics2_tv)).setText(advanceJson.optString("sum"));
            }
            // The fourth statistic comes from a separate request handled by PayMessageCallback.
            AppUtils.executeTask(new ApiTask(), new PayMessageCallback());
        }
    }

    void checkLogin() {
        loggedIn = userSession.isLoggedIn();
        if (!loggedIn) {
            // Request code 17 is matched in onActivityResult, which loads the account data once
            // the login succeeds.
            startActivityForResult(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_AGENT_DETAIL), 17);
        } else {
            loadAccountInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeMessages(0);
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17) {
            // Any result other than RESULT_OK, a cancelled login included, logs out and closes
            // every activity in the task via finishAffinity, an API 16 call, hence the NewApi
            // suppression.
            if (resultCode == Activity.RESULT_OK) {
                loadAccountInfo();
            } else {
                logout();
                activity.finishAffinity();
            }
        }
    }

    /**
     * Fills the fourth header statistic from the response's data field; a parse error or a
     * response checkResponse rejects leaves the old text.
     */
    public class PayMessageCallback implements ApiCallback {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject json = new JSONObject(response);
                if (AppUtils.checkResponse(activity, json)) {
                    String paymsgTotal = json.optString("data");
                    ((TextView) headerView.findViewById(com.Xiyoums.R.id.main_statistics4_tv)).setText(paymsgTotal);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ApiRequest buildRequest() {
            ApiRequest request = new ApiRequest("https://shop.example/index.php/api", "mobileapi.mymessage.paymsg");
            // Asks for type 0 pay messages of the current member.
            request.addParam("member_id", userSession.getMemberId());
            request.addParam("type", "0");
            return request;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Ids registered in initView with no case here, such as main_good_add_btn and the first
        // three statistics, get only the super handling.
        switch (view.getId()) {
            case com.Xiyoums.R.id.main_shop_avatar_rl:
                startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_SHOP_PREVIEW));
                break;
            case com.Xiyoums.R.id.fragment_main_set:
                startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_ADD_MEMBER));
                break;
            case com.Xiyoums.R.id.main_account_rl:
                startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_WALLET));
                break;
            case com.Xiyoums.R.id.main_statistics4_ll:
                startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_COLLECTION_GOODS));
                break;
            case com.Xiyoums.R.id.main_scan_btn:
                startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_ACCOUNT_DETAIL));
                break;
        }
    }

    @Override
    public void handleMessage(int what, Message msg) {
    }

    void initImageLoader() {
        // Configures the shared ImageLoader singleton, the same instance loadAccountInfo uses to
        // show the shop avatar.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageOptions.getLoaderConfiguration(activity));
        displayOptions = ImageOptions.getDisplayOptions();
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // A pull refresh logs in again with the stored username and password;
        // AccountRefreshCallback receives the outcome.
        AppUtils.executeTask(new ApiTask(), new DialogUtils.LoginCallback((DoActivity) activity,
                AppUtils.getPreference(activity, "logined_username", ""),
                AppUtils.getPreference(activity, "logined_user_password", ""), "", new AccountRefreshCallback(this)));
    }

    private void loadFunctions() {
        // Cleared first because onResume calls this again on the same list.
        functionItems.clear();
        preferences = activity.getSharedPreferences("FunctBean", Context.MODE_PRIVATE);
        // The stored code for each slot key picks that slot's function. A negative code or any
        // value outside 1 to 9 adds nothing, so the list shrinks: with 0x03 stored as -3 eight
        // items load and the adapter shows the more cell as the ninth.
        addFunction(preferences.getInt("0x01", FUNCTION_CODE_1), "0x01");
        addFunction(preferences.getInt("0x02", FUNCTION_CODE_2), "0x02");
        addFunction(preferences.getInt("0x03", FUNCTION_CODE_3), "0x03");
        addFunction(preferences.getInt("0x04", FUNCTION_CODE_4), "0x04");
        addFunction(preferences.getInt("0x05", FUNCTION_CODE_5), "0x05");
        addFunction(preferences.getInt("0x06", FUNCTION_CODE_6), "0x06");
        addFunction(preferences.getInt("0x07", FUNCTION_CODE_7), "0x07");
        addFunction(preferences.getInt("0x08", FUNCTION_CODE_8), "0x08");
        addFunction(preferences.getInt("0x09", FUNCTION_CODE_9), "0x09");
    }

    @Override
    public void onItemClick(View v, FunctionItem fitem) {
        // A selected item never opens its screen; tapping it is left to the selection handling.
        if (!fitem.selected) {
            switch (fitem.id) {
                case FUNCTION_CODE_1:
                    startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_SHARE));
                    break;
                case FUNCTION_CODE_2:
                    startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_GOODS_CATEGORY));
                    break;
                case FUNCTION_CODE_3:
                    startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_GOODS_STORE));
                    break;
                case FUNCTION_CODE_4:
                    startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_ORDER_LIST));
                    break;
                case FUNCTION_CODE_5:
                    startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_CUSTOMER_MANAGE));
                    break;
                case FUNCTION_CODE_6:
                    startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_SHOP_QR_CODE_INVITE));
                    break;
                case FUNCTION_CODE_7:
                    // Function 7 starts its own activity instead of an AgentActivity fragment.
                    startActivity(new Intent(getContext(), MyChartActivity.class));
                    break;
                case FUNCTION_CODE_8:
                    startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_BANK_CARD_LIST));
                    break;
                case FUNCTION_CODE_9:
                    startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_WITHDRAW_RULE));
                    break;
            }
        }
    }

    @Override
    public void onItemDelete(FunctionItem fitem, SharedPreferences preferences) {
        // Stores the negated position value under the item's slot key so loadFunctions skips that
        // slot; for example a position of 4 under 0x04 becomes -4.
        int closrPosition = fitem.position;
        String fkey = fitem.key;
        SharedPreferences.Editor editor = preferences.edit();
        // A negative value keeps the function out of the list on the next load
        editor.putInt(fkey, -closrPosition);
        editor.commit();
        // functionItems itself is not changed here, so the item stays in the list until the next
        // loadFunctions, such as on resume.
        gridAdapter.notifyDataSetInvalidated();
    }

    /**
     * Adds the item for a code and records the slot key it was read from, so later drags and
     * deletes write back to that slot; unknown codes add nothing.
     */
    public void addFunction(int id, String key) {
        switch (id) {
            case FUNCTION_CODE_1:
                functionItems.add(new FunctionItem(FUNCTION_CODE_1, com.Xiyoums.R.drawable.main_money, "收钱", key, false, FUNCTION_CODE_1));
                break;
            case FUNCTION_CODE_2:
                functionItems.add(new FunctionItem(FUNCTION_CODE_2, com.Xiyoums.R.drawable.main_good, "保税仓", key, false, FUNCTION_CODE_2));
                break;
            case FUNCTION_CODE_3:
                functionItems.add(new FunctionItem(FUNCTION_CODE_3, com.Xiyoums.R.drawable.main_carrier, "店铺商品", key, false, FUNCTION_CODE_3));
                break;
            case FUNCTION_CODE_4:
                functionItems.add(new FunctionItem(FUNCTION_CODE_4, com.Xiyoums.R.drawable.main_order, "订单管理", key, false, FUNCTION_CODE_4));
                break;
            case FUNCTION_CODE_5:
                functionItems.add(new FunctionItem(FUNCTION_CODE_5, com.Xiyoums.R.drawable.main_customer, "客户管理", key, false, FUNCTION_CODE_5));
                break;
            case FUNCTION_CODE_6:
                functionItems.add(new FunctionItem(FUNCTION_CODE_6, com.Xiyoums.R.drawable.main_partner, "芝麻开门", key, false, FUNCTION_CODE_6));
                break;
            case FUNCTION_CODE_7:
                functionItems.add(new FunctionItem(FUNCTION_CODE_7, com.Xiyoums.R.drawable.main_statistics, "统计", key, false, FUNCTION_CODE_7));
                break;
            case FUNCTION_CODE_8:
                functionItems.add(new FunctionItem(FUNCTION_CODE_8, com.Xiyoums.R.drawable.main_bankcard, "银行卡", key, false, FUNCTION_CODE_8));
                break;
            case FUNCTION_CODE_9:
                functionItems.add(new FunctionItem(FUNCTION_CODE_9, com.Xiyoums.R.drawable.main_college, "学院", key, false, FUNCTION_CODE_9));
                break;
        }
    }
}
