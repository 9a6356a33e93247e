/*
 * Shows one help article in a WebView. It first renders any HTML passed in through the fragment
 * arguments. It then requests the article detail by its id and replaces the page with the server's
 * copy when the response passes AppUtils.checkResponse. The arguments read in onCreate must be in
 * place before initView, which both renders the initial content and starts the request.
 */
package app.help;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助文章
 */
public class HelpArticleFragment extends BaseFragment {

	private String title;
	private WebView articleView;
	private String articleId;
	private String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getArguments();
		if (extras != null) {
			title = extras.getString("title");
			articleId = extras.getString("article_id");
			content = extras.getString("com.drararia.westore.EXTRA_DATA");
		}

		titleBar.setTitle(title);
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_help_article, null);

		articleView = (WebView) rootView
				.findViewById(R.id.fragment_help_article_content01);

		// When the argument content is empty or absent, the early render is skipped and the
		// WebView stays blank until the request answers.
		if (!TextUtils.isEmpty(content)) {
			articleView.setBackgroundColor(Color.TRANSPARENT);
			articleView.loadDataWithBaseURL(null, content, "text/html", "utf8",
					null);
		}

		new ApiTask().execute(new ArticleDetailCallback());
	}

	private class ArticleDetailCallback implements ApiCallback {

		@Override
		public void onResponse(String result) {
			try {
				JSONObject objectWithoutErrorMessage = new JSONObject(result);
				// A rejected response leaves whatever was rendered from the arguments on screen.
				if (!AppUtils.checkResponse(activity, objectWithoutErrorMessage)) {
					return;
				}

				JSONObject data = objectWithoutErrorMessage
						.getJSONObject("data");

				JSONObject bodys = data.getJSONObject("bodys");

				// optString returns an empty string when the key is missing, which blanks the
				// page. A missing data or bodys object instead throws, and the exception is only
				// logged.
				content = bodys.optString("content");
				articleView.setBackgroundColor(Color.TRANSPARENT);
				articleView.loadDataWithBaseURL(null, content, "text/html",
						"UTF-8", null);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public ApiRequest buildRequest() {
			ApiRequest request = new ApiRequest("http://www.shop.example/index.php/api",
					"mobileapi.article.get_detail");
			request.addParam("article_id", articleId);

			return request;
		}
	}

}
