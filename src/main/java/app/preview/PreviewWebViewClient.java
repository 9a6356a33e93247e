/*
 * Keeps every link the page follows inside the same WebView. It loads the URL itself and returns
 * true, so the system does not take over.
 */
package app.preview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PreviewWebViewClient extends WebViewClient {
    final Object owner;

    public PreviewWebViewClient(final Object fragment) {
        super();
        owner = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        view.loadUrl(url);
        return true;
    }
}
