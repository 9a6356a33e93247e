/*
 * Loads the goods page into a WebView that becomes the fragment's root, taking the id from the
 * host activity's intent. Setting a WebViewClient keeps link taps inside this view.
 */
package goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Xiyoums.R;
import com.drararia.westore.BaseFragment;

/**
 * The goods' page of the shop's mobile site, for the goods whose id comes as EXTRA_CLASS_ID.
 */
public class GoodsDetailFragment extends BaseFragment {

    final String goodsUrl = "http://shop.example/index.php/wap/agoods-info.html?goods_id=";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.goods_detail_title);
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        // The id is appended as it is; if the extra is missing, Java string concatenation appends
        // the text null.
        webView.loadUrl(goodsUrl + activity.getIntent().getStringExtra("com.drararia.westore.EXTRA_CLASS_ID"));
        rootView = webView;
    }
}
