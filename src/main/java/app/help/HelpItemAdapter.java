/*
 * Adapts a list of JSONObject rows to help-centre row views in the manner of SimpleAdapter. The
 * constructor pairs key names with child view ids. obtainView inflates a row once, caches those
 * children in its tag and sets the divider lines by position. bindItem then copies each key's
 * value into its view according to the view's type. An ItemViewBinder may claim a view first, and
 * WebViews are filled through ArticleWebLoader.
 */
package app.help;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.Xiyoums.R;

import java.util.List;

import org.json.JSONObject;

public class HelpItemAdapter extends BaseAdapter {
	private List items;
	private Context context;
	private int[] itemViewIds;
	private String[] itemKeys;
	private LayoutInflater inflater;
	/**
	 * No code here assigns binder, so it stays null and bindItem always falls back to its built-in
	 * type handling.
	 */
	private HelpItemAdapter.ItemViewBinder binder;
	/**
	 * Controls only whether the first row shows its top margin divider; the four-argument
	 * constructor leaves it on.
	 */
	private boolean showFirstTopDivider = true;

	public HelpItemAdapter(Context p_context, List p_items, String[] p_keys,
			int[] p_ids) {
		items = p_items;
		context = p_context;
		itemViewIds = p_ids;
		itemKeys = p_keys;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public HelpItemAdapter(Context p_context, List p_items, String[] p_keys,
			int[] p_ids, boolean showFirstTopDivider) {
		items = p_items;
		context = p_context;
		itemViewIds = p_ids;
		itemKeys = p_keys;
		this.showFirstTopDivider = showFirstTopDivider;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return obtainView(position, convertView, parent, R.layout.item_help_centre);
	}

	/**
	 * 获取自定义布局样式
	 */
	private View obtainView(int position, View convertView, ViewGroup parent,
			int layoutId) {
		View res = convertView;
		try {
			if (null == res) {
				res = inflater.inflate(layoutId, parent, false);
				// tags[i] holds the child for itemViewIds[i], so bindItem can pair it with
				// itemKeys[i] without searching again. A recycled convertView keeps its earlier
				// tag.
				View[] tags = new View[itemViewIds.length];
				for (int i = 0, ilen = tags.length; i < ilen; i++) {
					tags[i] = res.findViewById(itemViewIds[i]);
				}
				res.setTag(tags);
			}
			// The dividers are reset first because a recycled view still carries the visibility
			// set for its previous position.
			res.findViewById(R.id.account_home_item_divider_martop)
					.setVisibility(View.GONE);
			res.findViewById(R.id.account_home_item_divider_b2).setVisibility(
					View.GONE);
			res.findViewById(R.id.account_home_item_divider_t).setVisibility(
					View.GONE);
			// Worked case for three rows: row 0 shows the top line t and the inner bottom line b1,
			// row 1 shows b1, and row 2 shows the closing line b2. A single row shows t and b2
			// only, plus martop whenever showFirstTopDivider is set.
			if (position == 0) {
				if (showFirstTopDivider) {
					res.findViewById(R.id.account_home_item_divider_martop)
							.setVisibility(View.VISIBLE);
				}
				res.findViewById(R.id.account_home_item_divider_t)
						.setVisibility(View.VISIBLE);
				res.findViewById(R.id.account_home_item_divider_b1)
						.setVisibility(View.VISIBLE);
				if (items.size() == 1) {
					res.findViewById(R.id.account_home_item_divider_b1)
							.setVisibility(View.GONE);
					res.findViewById(R.id.account_home_item_divider_b2)
							.setVisibility(View.VISIBLE);
				}

			} else if (position < items.size() - 1) {
				res.findViewById(R.id.account_home_item_divider_b1)
						.setVisibility(View.VISIBLE);
				res.findViewById(R.id.account_home_item_divider_b2)
						.setVisibility(View.GONE);
			} else if (position == items.size() - 1) {
				res.findViewById(R.id.account_home_item_divider_b1)
						.setVisibility(View.GONE);
				res.findViewById(R.id.account_home_item_divider_b2)
						.setVisibility(View.VISIBLE);
			}
			bindItem(position, res);
		} catch (Exception e) {
			// Any failure, including the IllegalStateException thrown by bindItem, is only logged,
			// and the partly bound view is still returned.
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 使用给定的数据集（从构造函数给定）设置设置自身item视图。
	 * 
	 * @param position
	 *            要适配器的哪个数据
	 * @param view
	 *            item视图
	 */
	private void bindItem(int position, View view) {

		if (items.size() <= position)
			return;

		final JSONObject currItem = (JSONObject) items.get(position);
		if (currItem == null)
			return;

		final ItemViewBinder binder = this.binder;
		final View[] tags = (View[]) view.getTag();
		final String[] keys = itemKeys;
		final int count = itemViewIds.length;

		for (int i = 0; i < count; i++) {
			final View v = tags[i];
			if (v == null)
				continue;
			final Object value = currItem.opt(keys[i]);

			// A missing key gives an empty string, which hides the WebView column.
			String text = value == null ? "" : value.toString();
			if (text == null) {
				text = "";
			}
			boolean bound = false;
			if (binder != null) {
				bound = binder.bindView(v, currItem, text);
			}
			if (!bound) {
				// Checkable is tested before TextView because checkable widgets such as CheckBox
				// are also TextViews.
				if (v instanceof Checkable) {
					if (value instanceof Boolean) {
						((Checkable) v).setChecked((Boolean) value);
					} else {
						throw new IllegalStateException(v.getClass().getName()
								+ " should be bound to a Boolean, not a "
								+ value.getClass());
					}
				} else if (v instanceof TextView) {
					bindText((TextView) v, text);
				} else if (v instanceof ImageView) {
					// The image column holds a drawable resource id, which the fragment and the
					// listener store as an Integer.
					if (value instanceof Integer) {
						bindImage((ImageView) v, (Integer) value);
					} else {
						throw new IllegalStateException(
								v.getClass().getName()
										+ " is not a "
										+ " view that can be bounds by this SimpleAdapter");
					}
				} else if (v instanceof WebView) {
					bindWebView((WebView) v, text);
				} else {
					throw new IllegalStateException(
							v.getClass().getName()
									+ " is not a "
									+ " view that can be bounds by this SimpleAdapter");
				}

			}
		}

	}

	public void bindImage(ImageView imageView, int image) {
		imageView.setImageResource(image);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void bindWebView(WebView webView, String url) {
		try {
			// Empty content hides the WebView, which is how a collapsed row shrinks down to its
			// title.
			if (url == null || url.isEmpty()) {
				webView.setVisibility(View.GONE);
			} else {
				webView.setVisibility(View.VISIBLE);
			}
			// The loader runs on the current thread, so the page is configured and loaded during
			// getView, even when the view was just hidden.
			new ArticleWebLoader(HelpItemAdapter.this, webView, url).run();
		} catch (NumberFormatException nfe) {
			return;
		}
	}

	public void bindText(TextView textView, String text) {
		textView.setText(text);
	}

	public static interface ItemViewBinder {
		public boolean bindView(View view, Object data, String textRepresentation);
	}
}
