/*
 * Exercises the customer screens of AgentActivity against the fake server: the customer list with
 * its level tabs and paging, search, member picking, invited members and upgrades, adding a
 * customer, and the QR invite with sharing. Each list is a PullToRefreshListView; list reaches its
 * inner ListView and rows reads the loaded rows. Scrolling to the last row drives paging, and
 * dragging down from the top drives refresh. pullWhileNextPageLoads combines the two while the
 * server holds its reply, to check that a refresh drops the page still in flight.
 */
package order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AppTestCase;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class CustomerTest extends AppTestCase {

    private static ListView list(Activity activity, int id) {
        // Unwraps the pull-to-refresh widget to the ListView whose adapter holds the rows.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static String first(ListView list) {
        // Gives an empty string for an empty list, so waitFor can poll it before the first page
        // arrives.
        return rows(list).isEmpty() ? "" : ((JSONObject) rows(list).get(0)).optString("name");
    }

    private static String tabText(Activity activity, int tab) {
        // Reads the label from the tab's first child, which must be a TextView.
        return ((TextView) ((ViewGroup) activity.findViewById(tab)).getChildAt(0)).getText().toString();
    }

    /**
     * Pulls the list down while its next page is still loading: it starts again from the first page.
     */
    private void pullWhileNextPageLoads(Activity activity, ListView list, int pullView) {
        // settle runs first so no earlier load is pending. Inside whileServerWaits, the scroll to
        // the last row asks for the next page, and the server holds that reply while the list goes
        // back to the top and is dragged down from y 10 to y 400, which is 390 pixels. After the
        // final settle, callers expect only the first page, such as 10 rows and not 10 plus the
        // held page.
        settle();
        whileServerWaits(() -> list.setSelection(list.getCount() - 1), () -> {
            list.setSelection(0);
            idle();
            drag(activity.findViewById(pullView), 100, 10, 100, 400);
        });
        settle();
    }

    @Test
    public void customerManagementLevelsPagesAndDetail() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity activity = open(AgentActivity.FRAGMENT_CUSTOMER_MANAGE);
        ListView customers = list(activity, R.id.listView1);
        // The first page has 10 customers. Scrolling to the last row loads the second page and
        // brings the total to 14.
        waitFor(() -> rows(customers).size() == 10);
        assertEquals("普通会员", tabText(activity, R.id.customer_item_1));
        assertEquals("朱丹", first(customers));
        customers.setSelection(customers.getCount() - 1);
        waitFor(() -> rows(customers).size() == 14);

        customers.setSelection(customers.getCount() - 1);
        idle();
        // Clicking a row starts the buyer detail (FRAGMENT_ADD_BUYER) for that customer; the
        // address comes later from the server, hence the wait.
        clickItem(customers, "陈晨");
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgentActivity.FRAGMENT_ADD_BUYER, code(detailIntent));
        AgentActivity detail = open(detailIntent);
        assertEquals("陈晨", text(detail, R.id.txt_name));
        assertEquals("13900000001", text(detail, R.id.phone_number));
        waitFor(() -> "浙江省杭州市西湖区".equals(text(detail, R.id.address)));
        assertEquals("上线：张店主 客户数：0", text(detail, R.id.txt_order_top));
        click(detail, R.id.dial_call);
        // Dialing goes through a confirm dialog, and its OK starts a tel: intent with the
        // customer's number.
        dialogWith(R.id.alert_positive).findViewById(R.id.alert_positive).performClick();
        assertEquals("tel:13900000001", shadowOf(detail).getNextStartedActivity().getData().toString());

        // The new customer under member 1001 is added straight to the server table, so only a
        // refresh can show it; after the pull it is listed first.
        server.table("members").put(new JSONObject().put("member_id", "3100").put("name", "新客户").put("mobile", "13900009999")
                .put("parent_id", "1001").put("member_lv_id", "1"));
        customers.setSelection(0);
        idle();
        drag(activity.findViewById(R.id.listView1), 100, 10, 100, 400);
        waitFor(() -> "新客户".equals(first(customers)));

        click(activity, R.id.customer_item_1);
        // The level tab opens a popup list. Picking a level reloads the list with that level only,
        // 3 rows here, and renames the tab.
        clickItem(shadowOf(app()).getLatestPopupWindow().getContentView(), "银牌会员");
        waitFor(() -> rows(customers).size() == 3 && "何炅".equals(first(customers)));
        assertEquals("银牌会员", tabText(activity, R.id.customer_item_1));

        click(activity, R.id.customer_search);
        assertEquals(AgentActivity.FRAGMENT_CUSTOMER_SEARCH, code(shadowOf(activity).getNextStartedActivity()));

        // The second tab keeps every member in its own list. After the interrupted refresh it is
        // back to 10 rows, led by the customer added above, and paging then brings it to 19.
        click(activity, R.id.customer_item_2);
        ListView all = list(activity, R.id.member_listview);
        waitFor(() -> rows(all).size() == 10);
        pullWhileNextPageLoads(activity, all, R.id.member_listview);
        assertEquals(10, rows(all).size());
        assertEquals("新客户", first(all));
        all.setSelection(all.getCount() - 1);
        waitFor(() -> rows(all).size() == 19);
        assertFalse(viewWithText(activity.findViewById(R.id.customer_viewpager), "客户管理").isShown());
        click(activity, R.id.new_member);
        // The invite button reveals the invite layout, and the share entry inside it reveals the
        // share view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.invite_layout).getVisibility());
        click(activity, R.id.share_layout);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_view).getVisibility());
    }

    @Test
    public void customerSearchByNameOrPhoneInPages() {
        signIn("13800000001", "123456");
        AgentActivity activity = open(AgentActivity.FRAGMENT_CUSTOMER_SEARCH);
        ListView results = list(activity, R.id.listView1);
        // The right titlebar button doubles as search: with text in the field it searches, and
        // with an empty field it closes the screen.
        assertEquals("取消", text(activity, R.id.action_bar_titlebar_right));
        type(activity, R.id.partner_detail_search, "陈");
        click(activity, R.id.action_bar_titlebar_right);
        waitFor(() -> rows(results).size() == 1 && "陈晨".equals(first(results)));
        // A phone prefix matches across pages: 10 rows at first, then 17 once the list comes to
        // rest at its end.
        type(activity, R.id.partner_detail_search, "1390000");
        click(activity, R.id.action_bar_titlebar_right);
        waitFor(() -> rows(results).size() == 10);
        results.setSelection(results.getCount() - 1);
        idle();
        // the list comes to rest at its end
        AbsListView.OnScrollListener scrolling = ReflectionHelpers.getField(results, "mOnScrollListener");
        scrolling.onScrollStateChanged(results, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(results).size() == 17);
        type(activity, R.id.partner_detail_search, "");
        click(activity, R.id.action_bar_titlebar_right);
        assertTrue(activity.isFinishing());

        // The advanced search filters its name list while the user types, with no button press;
        // one typed character leaves one name.
        AgentActivity filter = open(AgentActivity.FRAGMENT_CUSTOMER_ADVANCED_SEARCH);
        settle();
        type(filter, R.id.customer_filter_input, "林");
        ListView names = (ListView) filter.findViewById(R.id.customer_filter_list);
        assertEquals(1, names.getAdapter().getCount());
        assertEquals("林琳", names.getAdapter().getItem(0));
    }

    @Test
    public void memberSelectReturnsTheMemberPickedOrFound() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity activity = open(AgentActivity.FRAGMENT_MEMBER_SELECT);
        ListView members = list(activity, R.id.member_listview);
        // All 18 members load in one go. Clicking one finishes the screen with that member's JSON
        // as EXTRA_DATA in the result.
        waitFor(() -> rows(members).size() == 18);
        rowOf(members, "吕良").performClick();
        assertTrue(activity.isFinishing());
        assertEquals("3017", new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("com.drararia.westore.EXTRA_DATA")).getString("member_id"));

        AgentActivity select = open(AgentActivity.FRAGMENT_MEMBER_SELECT);
        // Here the search field starts the chooser for a result instead of searching in place.
        click(select, R.id.partner_detail_search);
        ShadowActivity.IntentForResult search = nextForResult(select);
        assertEquals(AgentActivity.FRAGMENT_CUSTOMER_CHOOSER, code(search.intent));
        AgentActivity chooser = open(search.intent);
        type(chooser, R.id.partner_detail_search, "林");
        click(chooser, R.id.action_bar_titlebar_right);
        ListView found = list(chooser, R.id.listView1);
        waitFor(() -> rows(found).size() == 1);
        rowOf(found, "林琳").performClick();
        assertTrue(chooser.isFinishing());
        // Robolectric does not pass results between activities by itself, so the chooser's result
        // code and intent are handed to select, which then finishes with the same member.
        shadowOf(select).receiveResult(search.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(select.isFinishing());
        assertEquals("3002", new JSONObject(shadowOf(select).getResultIntent().getStringExtra("com.drararia.westore.EXTRA_DATA")).getString("member_id"));

        // The chooser opened on its own must also return the member, this time picked through
        // clickItem instead of a click on the row view.
        AgentActivity again = open(search.intent);
        type(again, R.id.partner_detail_search, "林");
        click(again, R.id.action_bar_titlebar_right);
        ListView foundAgain = list(again, R.id.listView1);
        waitFor(() -> rows(foundAgain).size() == 1);
        clickItem(foundAgain, "林琳");
        assertTrue(again.isFinishing());
        assertEquals("3002", new JSONObject(shadowOf(again).getResultIntent().getStringExtra("com.drararia.westore.EXTRA_DATA")).getString("member_id"));
    }

    @Test
    public void invitedMembersPageUpgradeAndSearch() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity activity = open(AgentActivity.FRAGMENT_INVITE_MEMBER);
        ListView members = list(activity, R.id.invite_member_listview);
        // Paging and the interrupted refresh behave as in the customer list: 10 rows, still 10
        // after the pull, then 17.
        waitFor(() -> rows(members).size() == 10);
        pullWhileNextPageLoads(activity, members, R.id.invite_member_listview);
        assertEquals(10, rows(members).size());
        members.setSelection(members.getCount() - 1);
        waitFor(() -> rows(members).size() == 17);
        members.setSelection(0);
        idle();
        // Upgrading a member removes it from this list, 17 down to 16, and sets its level id to 3
        // on the server.
        rowOf(members, "何炅").findViewById(R.id.upgrade).performClick();
        waitFor(() -> rows(members).size() == 16);
        assertEquals("升级成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", server.member("3016").getString("member_lv_id"));

        click(activity, R.id.query);
        Intent searchIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgentActivity.FRAGMENT_CUSTOMER_FILTER, code(searchIntent));
        AgentActivity search = open(searchIntent);
        type(search, R.id.goods_class_search, "秦");
        click(search, R.id.action_bar_titlebar_right);
        ListView found = list(search, R.id.listView1);
        waitFor(() -> rows(found).size() == 1);
        // In the filter screen the found member shows its grade text, and upgrading from there
        // finishes the screen.
        assertEquals("等级:银牌会员", text(rowOf(found, "秦岚"), R.id.grade));
        rowOf(found, "秦岚").findViewById(R.id.upgrade).performClick();
        waitFor(search::isFinishing);
        assertEquals("3", server.member("3014").getString("member_lv_id"));
    }

    @Test
    public void newCustomerAccountChecksItsFieldsAndIsCreated() throws Exception {
        signIn("13800000001", "123456");
        // Building the screen and destroying it must leave the count of registered receivers
        // unchanged, so whatever it registers on creation it unregisters on destroy.
        int receivers = shadowOf(app()).getRegisteredReceivers().size();
        Robolectric.buildActivity(AgentActivity.class, AgentActivity.newIntent(app(), AgentActivity.FRAGMENT_ADD_VIP)).setup().destroy();
        assertEquals(receivers, shadowOf(app()).getRegisteredReceivers().size());
        AgentActivity activity = open(AgentActivity.FRAGMENT_ADD_VIP);
        // A three-digit phone is refused with a toast. A full eleven-digit number sends the code
        // and starts a 60-second countdown on the disabled button.
        type(activity, R.id.phone, "139");
        click(activity, R.id.send_code);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.phone, "13912345678");
        click(activity, R.id.send_code);
        waitFor(() -> !activity.findViewById(R.id.send_code).isEnabled());
        assertEquals("60秒后重新获取", text(activity, R.id.send_code));

        // Checks run in order: a password shorter than 6 characters is refused first, then a
        // missing nickname, each with its own toast.
        type(activity, R.id.password, "123");
        click(activity, R.id.confirm);
        assertEquals("请输入6位以上的密码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.password, "abcdef");
        type(activity, R.id.code_number, server.codes.get("13912345678"));
        click(activity, R.id.confirm);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.nick_name, "小王");
        click(activity, R.id.confirm);
        // On success the screen finishes and starts the customer list. The server's new member is
        // keyed by the phone as uname, with member 1001 as its parent.
        waitFor(activity::isFinishing);
        assertEquals(AgentActivity.FRAGMENT_CUSTOMER_MANAGE, code(shadowOf(activity).getNextStartedActivity()));
        JSONObject created = server.find("members", "uname", "13912345678");
        assertEquals("小王", created.getString("name"));
        assertEquals("1001", created.getString("parent_id"));
    }

    /**
     * Runs in native graphics mode so bitmaps such as the QR code are really drawn. The WeChat
     * share must carry an imagePath, while the Moments share is only checked to have happened.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrInviteShowsTheCodeAndSharesToWechat() {
        signIn("13800000001", "123456");
        AgentActivity activity = open(AgentActivity.FRAGMENT_VIP_LIST);
        assertEquals("二维码邀请注册", text(activity, R.id.action_bar_titlebar_title));
        assertEquals("13800000001的二维码", text(activity, R.id.user_name));
        settle();
        click(activity, R.id.share_wechat);
        waitFor(() -> "分享分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShareSDK.getPlatform(activity, Wechat.NAME).getLastShare().get("imagePath") != null);
        // Resetting clears the first success toast, so the second wait cannot pass on it.
        ShadowToast.reset();
        click(activity, R.id.share_wechat_circle);
        waitFor(() -> "分享分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShareSDK.getPlatform(activity, WechatMoments.NAME).getLastShare() != null);
    }
}
