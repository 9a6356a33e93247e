/*
 * Drives the shop preview and share screens under Robolectric and checks what each action leaves
 * behind: the URL or HTML in the WebView, the clipboard text, toasts, the share recorded on the
 * WeChat platform object, and the fragment code of any started activity. The first test takes one
 * preview through loading, the share panel and the title image button, then reopens it with inline
 * HTML. The second presses every item of the share grid and then saves from the collection screen.
 * Each test signs in before it opens a screen.
 */
package app.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.GridView;

import com.Xiyoums.R;
import com.drararia.westore.AppTestCase;
import com.drararia.westore.AppUtils;
import com.drararia.westore.activity.AgentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class PreviewHelpShareTest extends AppTestCase {

    /**
     * Depth-first pre-order search: returns root itself when it is an instance of type, otherwise
     * the first match among its children in index order, or null when nothing matches; a view that
     * is not a ViewGroup fails the instanceof check in the loop guard, so leaves end the recursion
     * without a bad cast.
     */
    private static View viewWithClass(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = viewWithClass(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String clipboard() {
        // Reads the current primary clip as text; toString needs a clip to be present, so this is
        // only called after a copy-link action.
        return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    @Test
    public void previewLoadsTheShopPageAndSharesIt() {
        signIn("13800000002", "abcdef");
        AgentActivity preview = open(AgentActivity.FRAGMENT_SHOP_PREVIEW);
        WebView page = (WebView) preview.findViewById(R.id.fragment_shop_preview_content01);
        // With no inline data extra, the preview must load the shop page by URL.
        assertEquals("http://shop.example/index.php/wap/index-133.html", shadowOf(page).getLastLoadedUrl());

        click(preview, R.id.action_bar_titlebar_right_ib);
        View panel = preview.findViewById(R.id.share_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel's grid is found by type, not id, so the first GridView in pre-order inside
        // share_view is the one clicked.
        clickItem(viewWithClass(panel, GridView.class), "复制链接");
        assertEquals("http://shop.example/index.php/wap/index-133.html", clipboard());
        assertEquals("复制分享成功", ShadowToast.getTextOfLatestToast());
        // Copying also hides the panel, which is why the title bar button is pressed again before
        // the WeChat item.
        assertEquals(View.GONE, panel.getVisibility());
        click(preview, R.id.action_bar_titlebar_right_ib);
        clickItem(viewWithClass(panel, GridView.class), "微信");
        // The WeChat share is checked through the title recorded on the platform object rather
        // than through a toast.
        assertEquals("李四的店", ShareSDK.getPlatform(app(), Wechat.NAME).getLastShare().get("title"));

        click(preview, R.id.action_bar_titlebar_image);
        assertEquals(4369, shadowOf(preview).getNextStartedActivity().getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));

        // A second preview given an HTML string in the data extra must render it through
        // loadDataWithBaseURL and load no URL at all, as the null check below shows.
        AgentActivity inline = open(AgentActivity.newIntent(app(), AgentActivity.FRAGMENT_SHOP_PREVIEW)
                .putExtra("com.drararia.westore.EXTRA_DATA", "<p>新店开张</p>"));
        WebView inlinePage = (WebView) inline.findViewById(R.id.fragment_shop_preview_content01);
        assertEquals("<p>新店开张</p>", shadowOf(inlinePage).getLastLoadDataWithBaseURL().data);
        assertNull(shadowOf(inlinePage).getLastLoadedUrl());
    }

    @Test
    public void shareScreenDoesEachShareAndSavesTheCode() {
        signIn("13800000001", "123456");
        AgentActivity share = open(AgentActivity.FRAGMENT_SHARE);
        View grid = share.findViewById(R.id.share_grid);
        clickItem(grid, "微信");
        assertEquals("Wechat分享成功", ShadowToast.getTextOfLatestToast());
        clickItem(grid, "QQ空间");
        assertEquals("QZone分享成功", ShadowToast.getTextOfLatestToast());
        clickItem(grid, "复制链接");
        assertEquals("http://shop.example/index.php/wap/index-132.html".replace("http://shop.example", server.getBaseUrl()), clipboard());
        clickItem(grid, "二维码");
        assertEquals(148, shadowOf(share).getNextStartedActivity().getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));
        clickItem(grid, "发短信");
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("张记小店:" + clipboard(), sms.getStringExtra("sms_body"));

        AgentActivity save = open(AgentActivity.FRAGMENT_COLLECTION_SAVE);
        click(save, R.id.action_bar_titlebar_right);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已保存到"));
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(4)).getParentFile().getPath()
                .equals(new File(AppUtils.IMAGE_DIR).getPath()));
    }
}
