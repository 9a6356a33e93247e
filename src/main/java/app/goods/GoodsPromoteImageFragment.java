/*
 * Parses the EXTRA_DATA string as JSON and takes its detail object. The name goes into the text
 * view, and images.big_url is loaded into the image view through the application's image loader.
 * If detail or images is missing, those views stay as inflated. A malformed extra only prints a
 * stack trace.
 */
package app.goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promotion picture of one goods of the shop, large, with its name; opened from the goods'
 * icon with the goods row as EXTRA_DATA.
 */
public class GoodsPromoteImageFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitle(R.string.goods_promote_image_title);
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_goods_promote_image, null);
		try {
			JSONObject detail = new JSONObject(activity.getIntent().getStringExtra("com.drararia.westore.EXTRA_DATA"))
					.optJSONObject("detail");
			// optJSONObject gives null for a missing or non-object detail, so the screen then
			// stays empty instead of failing.
			if (detail != null) {
				((TextView) findViewById(R.id.goods_promote_name)).setText(detail.optString("name"));
				JSONObject images = detail.optJSONObject("images");
				if (images != null) {
					((AgentApplication) activity.getApplication()).getImageLoader().displayImage(
							(ImageView) findViewById(R.id.goods_promote_image), images.optString("big_url"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
