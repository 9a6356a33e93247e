package app.preview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PreviewWebViewClient extends WebViewClient {
    final ShopPreviewFragment owner;

    PreviewWebViewClient(final ShopPreviewFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Every link loads in this same WebView; returning true keeps the system from handling it.
        view.loadUrl(url);
        return true;
    }
}
