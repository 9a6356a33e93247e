/*
 * Fills the share screen from the shop data of CartCounter: the name and link at the top, and a
 * grid of share targets. The target labels in NAMES and the codes in TYPES are matched by index.
 * As a ShareProvider it supplies the share text, link and images from the same data, and
 * getShareImageUrl maps the image through ImageUtils.toLocalPath. As a PlatformActionListener it
 * gets the outcome of a platform share and posts a success or failure task to the handler.
 */
package app.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.CartCounter;
import com.drararia.westore.ui.ShareProvider;
import com.drararia.westore.ui.ShareView;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import image.ImageUtils;

/**
 * Shares the shop's page, so that customers can find it and pay: to WeChat, Moments, QQ, QZone,
 * the shop's QR code, a copied link or an SMS.
 */
public class ShareFragment extends BaseFragment implements ShareProvider, PlatformActionListener {

    /**
     * NAMES must stay the same length and order as TYPES, because the adapter pairs them by
     * position, so the third label goes with 258.
     */
    private static final String[] NAMES = {"微信", "朋友圈", "二维码", "QQ空间", "QQ", "复制链接", "发短信"};
    private static final int[] TYPES = {256, 257, 258, 259, 260, 261, 262};

    private CartCounter shop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView and every provider getter read this field.
        shop = AgentApplication.getCartCounter(activity);
        titleBar.setTitle(R.string.share_title);
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_share, null);
        ((TextView) findViewById(R.id.share_shop_name)).setText(shop.getShopName());
        ((TextView) findViewById(R.id.share_shop_url)).setText(shop.getShareUrl());
        GridView grid = (GridView) findViewById(R.id.share_grid);
        grid.setAdapter(new ShareView.TargetAdapter(NAMES, TYPES));
        grid.setOnItemClickListener(new ShareItemClickListener(this));
    }

    @Override
    public String getShareText() {
        return shop.getShareTitle();
    }

    @Override
    public String getBigImageUrl() {
        // The big image and the share image come from the same URL; only getShareImageUrl maps it
        // to a local path.
        return shop.getShareImageUrl();
    }

    @Override
    public String getShareUrl() {
        return shop.getShareUrl();
    }

    @Override
    public String getShareImageUrl() {
        return ImageUtils.toLocalPath(shop.getShareImageUrl());
    }

    @Override
    public void showShareSuccess(String shareName) {
        handler.post(new ShareSuccessNotifier(this, shareName));
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // Posting to the handler runs the notice on the handler's thread, whatever thread the
        // platform called back on.
        handler.post(new ShareSuccessTask(this, platform.getName()));
    }

    @Override
    public void onError(Platform platform, int action, Throwable error) {
        handler.post(new ShareFailedTask(this, platform.getName()));
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // A cancel is reported like an error, with the same failure task.
        handler.post(new ShareFailedTask(this, platform.getName()));
    }
}
