/*
 * Sets up a list row's WebView for zoom and scripts, then loads the given HTML fragment. The
 * fragment is prefixed with a viewport meta tag and a stylesheet that caps every element's width
 * at the screen width. HelpItemAdapter runs it synchronously while binding each row.
 */
package app.help;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.Xiyoums.R;

import app.preview.PreviewWebViewClient;

class ArticleWebLoader implements Runnable {
	private final String html;
	private final WebView webView;
	final HelpItemAdapter adapter;

	ArticleWebLoader(HelpItemAdapter adapter, WebView webView, String url) {
		super();
		this.adapter = adapter;
		this.webView = webView;
		this.html = url;
	}

	@Override
	public void run() {

		webView.setBackgroundResource(R.color.item_webview_background_color);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings set = webView.getSettings();
		set.setSupportZoom(true);
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setBuiltInZoomControls(false);
		set.setPluginState(WebSettings.PluginState.ON);
		webView.setWebViewClient(new PreviewWebViewClient(this));

		// Resize the image to fit width
		String head = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />"
				+ "<style>* {max-width:100%;}* {font-size:1.0em;}</style>";
		// webview带样式的
		String doc = head + html;
		// A null base URL loads the markup as inline data, so relative links and images inside it
		// have nothing to resolve against.
		webView.loadDataWithBaseURL(null, doc, "text/html", "utf8", null);
	}
}
