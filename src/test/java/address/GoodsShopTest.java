/*
 * Robolectric tests that drive the goods-store shelf screen of AgentActivity against the `server`
 * object from AppTestCase. Each test signs in, opens the fragment and waits for the first page of
 * ten rows. It then taps rows, popups, tabs and toolbar buttons, checking both the views and the
 * server tables. The first test covers adding to the cart, the header and float-bar sort popups,
 * paging and the tab switch; the second covers swipe delete and the screen each button starts.
 * Every tap that sends a request is followed by waitFor, idle or settle, so the assertions only
 * run after the asynchronous load has landed.
 */
package address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Xiyoums.R;
import com.drararia.westore.AppTestCase;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshSwipeListView;
import com.google.zxing.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GoodsShopTest extends AppTestCase {

    /**
     * Returns an empty string for an empty list instead of throwing, so waitFor predicates can be
     * polled before any page has arrived.
     */
    private static String first(GoodsShopFragment shelf) {
        return shelf.goodsList.isEmpty() ? "" : shelf.goodsList.get(0).optJSONObject("detail").optString("name");
    }

    @Test
    public void shelfPagesSortsAndAddsToTheCart() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity activity = open(AgentActivity.FRAGMENT_GOODS_STORE);
        GoodsShopFragment shelf = screen(activity);
        waitFor(() -> shelf.goodsList.size() == 10);
        // The cart badge stays invisible until something is added; the add below turns it into
        // "1".
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.goods_car_num).getVisibility());
        ListView list = ((PullToRefreshSwipeListView) activity.findViewById(R.id.goods_shop_listview)).getRefreshableView();

        // Child index 2 is a laid-out view, not an adapter position; its cart button adds product
        // 3014 for member 1001, as the server checks below confirm.
        View row = list.getChildAt(2);
        row.findViewById(R.id.goods_item_car).performClick();
        waitFor(() -> "1".equals(text(activity, R.id.goods_car_num)));
        assertTrue(ShadowToast.showedToast("已加入购物车"));
        JSONObject item = server.find("cart", "product_id", "3014");
        assertEquals("1001", item.getString("member_id"));
        assertEquals(1, item.getInt("quantity"));

        ((View) shelf.marketText.getParent()).performClick();
        // Idle lets the popup window show before clickItem looks for its list view.
        idle();
        clickItem(shelf.marketPopup.getContentView().findViewById(R.id.goods_list_listview), "佣金排序");
        assertFalse(shelf.marketPopup.isShowing());
        // A new sort reloads from the first page, so the count drops back to 10 and the first name
        // changes.
        waitFor(() -> shelf.goodsList.size() == 10 && "运动裤".equals(first(shelf)));
        // Selecting the last row triggers the next page, which adds four rows: 10 + 4 = 14.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> shelf.goodsList.size() == 14);
        settle();
        // The float bar appears only once the list has scrolled past the header tabs, which paging
        // to the bottom has done.
        assertEquals(View.VISIBLE, shelf.floatBar.getVisibility());
        ((View) shelf.floatMarketText.getParent()).performClick();
        idle();
        clickItem(shelf.categoryPopup.getContentView().findViewById(R.id.goods_list_listview), "销量排序");
        waitFor(() -> "连衣裙".equals(first(shelf)));

        // The header tabs are the grandparent of the float market text; child 1 is the second tab,
        // holding four goods that are not for sale.
        ViewGroup tabs = (ViewGroup) shelf.floatMarketText.getParent().getParent();
        tabs.getChildAt(1).performClick();
        waitFor(() -> shelf.goodsList.size() == 4);
        assertFalse(shelf.goodsList.get(0).getBoolean("marketable"));
        settle();
        // the warehouse tapped while the goods for sale are still loading shows the warehouse
        whileServerWaits(() -> tabs.getChildAt(0).performClick(), () -> tabs.getChildAt(1).performClick());
        // Settle lets both overlapping requests finish, so the assertions see the final list and
        // not a late response from the other tab.
        settle();
        assertEquals(4, shelf.goodsList.size());
        assertFalse(shelf.goodsList.get(0).getBoolean("marketable"));
    }

    @Test
    public void shelfSwipeDeleteShareScanAndButtons() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity activity = open(AgentActivity.FRAGMENT_GOODS_STORE);
        GoodsShopFragment shelf = screen(activity);
        waitFor(() -> shelf.goodsList.size() == 10);
        ListView list = ((PullToRefreshSwipeListView) activity.findViewById(R.id.goods_shop_listview)).getRefreshableView();
        View row = list.getChildAt(2);
        // Menu item 0 of the third row deletes goods 2014; the reload moves a different name to
        // the top.
        swipeMenuItem(list, row, 0);
        waitFor(() -> "背心".equals(first(shelf)));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.find("shop_goods", "goods_id", "2014"));

        clickItem(list, "背心");
        // nextCode reads the fragment code from the next intent the activity started.
        assertEquals(AgentActivity.FRAGMENT_GOODS_MANAGE, nextCode(activity));
        click(activity, R.id.goods_shop_shared);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_shop_new).getVisibility());
        click(activity, R.id.goods_shop_preview);
        assertEquals(CaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.goods_car_linear);
        // Only the numeric fragment codes these buttons start are checked, not the screens
        // themselves.
        assertEquals(593923, nextCode(activity));
        click(activity, R.id.goods_shop_setting);
        assertEquals(326, nextCode(activity));
        click(activity, R.id.goods_list_add_category);
        assertEquals(277, nextCode(activity));
        click(activity, R.id.goods_list_manage);
        assertEquals(4368, nextCode(activity));
        click(activity, R.id.goods_shop_search);
        assertEquals(594197, nextCode(activity));
        click(activity, R.id.goods_shop_back);
        // The back button finishes the activity rather than starting another screen.
        assertTrue(activity.isFinishing());
    }
}
