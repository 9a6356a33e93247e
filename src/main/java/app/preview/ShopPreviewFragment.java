/*
 * Shows the user's shop in a WebView with a share panel and a title bar link to the goods store.
 * onCreate reads the title and optional inline HTML from the arguments. initView then builds the
 * views and loads either that HTML or the shop home page for the current shop id. The back key
 * first walks back through the WebView's history. As the share data source, the fragment supplies
 * a title and the same shop URL.
 */
package app.preview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.ShareView;

public class ShopPreviewFragment extends BaseFragment implements ShareView.ShareDataSource {

    /**
     * Every use swaps the "132" in this URL for the shop id from AgentApplication.getCartCounter,
     * both when loading the page and when sharing it.
     */
    final String homeUrl = "http://shop.example/index.php/wap/index-132.html";

    private WebView webView;

    private String title;
    private String articleId;
    private String htmlContent;
    private ShareView shareView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, title, articleId and htmlContent all stay null, and the title bar is
        // set to a null title.
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("title");
            articleId = arguments.getString("article_id");
            htmlContent = arguments.getString("com.drararia.westore.EXTRA_DATA");
        }
        titleBar.setTitle(title);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onClick tells share taps apart by comparing against this button's id.
        // setRightImageButton registers this fragment as its click listener.
        shareButton = titleBar.getRightImageButton();
        titleBar.setRightImageButton(R.drawable.shop_preview_share, this);

        rootView = inflater.inflate(R.layout.fragment_shop_preview, null);

        webView = (WebView) rootView.findViewById(R.id.fragment_shop_preview_content01);

        // Inline HTML, when given, loads with a transparent background, in place of the shop's
        // page that is loaded at the end otherwise.
        if (!TextUtils.isEmpty(htmlContent)) {
            webView.setBackgroundColor(0);
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf8", null);
        }

        // The custom title view carries an image that onClick sends to the goods store screen,
        // along with a fixed preview title.
        titleView = inflater.inflate(
                R.layout.action_bar_titleview_with_right_ib, null);
        titleBar.setCustomTitleView(titleView);
        titleImage = (ImageView) titleView.findViewById(R.id.action_bar_titlebar_image);
        titleText = (TextView) titleView
                .findViewById(R.id.action_bar_titlebar_title);

        titleImage.setImageResource(R.drawable.shop_preview_set);
        titleText.setText(R.string.shop_preview_title);
        titleImage.setOnClickListener(this);

        // ShareView takes its title and URL from this fragment's getShare methods.
        shareView = (ShareView) findViewById(R.id.share_view);
        shareView.setDataSource(this);
        // Link taps stay in this WebView, so they build up the history that onKeyDown steps back
        // through.
        webView.setWebViewClient(new PreviewWebViewClient(this));

        WebSettings webSettings = webView.getSettings();
        // Wide viewport together with overview mode makes the page fit the screen width when it
        // opens.
        webSettings.setUseWideViewPort(true);// 大视图模式
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.supportMultipleWindows();
        // Uses a cached copy whenever one exists, even an expired one, and goes to the network
        // only when there is none.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);

        if (TextUtils.isEmpty(htmlContent)) {
            // String.replace throws on a null replacement, so getShopId must return a non-null
            // value here.
            webView.loadUrl(homeUrl.replace("132", AgentApplication.getCartCounter(activity).getShopId()));
        }
    }

    ImageButton shareButton;
    View titleView;
    ImageView titleImage;
    TextView titleText;

    @Override
    public void onClick(View v) {
        // BaseFragment handles the click first. After that, only the share button and the title
        // image are acted on here.
        super.onClick(v);

        int vid = v.getId();
        if (vid == shareButton.getId()) {
            shareView.show();

        } else if (vid == titleImage.getId()) {

            startActivity(AgentActivity
                    .newIntent(activity, AgentActivity.FRAGMENT_GOODS_STORE));

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key while web history remains. When there is none left,
        // BaseFragment handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public String getShareTitle() {
        return AgentApplication.getCartCounter(activity).getShareTitle();
    }

    @Override
    public String getShareDesc() {
        return null;
    }

    @Override
    public String getShareImage() {
        return null;
    }

    @Override
    public String getShareUrl() {
        // Builds the same URL that initView loads when there is no inline HTML, so the shared link
        // matches that page.
        return homeUrl.replace("132", AgentApplication.getCartCounter(activity).getShopId());
    }
}
