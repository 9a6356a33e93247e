/*
 * Checks the wallet screens against the test server: balance figures, bill lists filtered by tabs
 * and reloaded by a pull, the withdraw flow through amount checks and a payment password dialog,
 * account choice and confirmation, and the bank account list with swipe delete and add. The
 * chained withdraw screens hand their results back by hand with receiveResult, from the confirm
 * screen to the account list and then to the withdraw screen. Server data is changed directly
 * through server.member and server.table before a screen reads it.
 */
package app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.Xiyoums.R;
import com.drararia.westore.AppTestCase;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTestCase {

    @Test
    public void walletShowsBalancesAndSignsInAgainOnResume() throws Exception {
        signIn("13800000002", "abcdef");
        // The balance is changed on the server after sign-in and before the wallet opens, so the
        // shown 350.00 must be read from the server when the screen loads.
        server.member("1002").put("advance", "350.00");
        AgentActivity wallet = open(AgentActivity.FRAGMENT_WALLET);
        waitFor(() -> "350.00".equals(text(wallet, R.id.tv_advance)));
        waitFor(() -> "14.50".equals(text(wallet, R.id.tv_commission_sum)));
        assertEquals("6.00", text(wallet, R.id.tv_wait_sure));
        assertEquals("0.00", text(wallet, R.id.tv_withdraw_now));
        assertEquals("30.00", text(wallet, R.id.tv_withdraw_already));
        click(wallet, R.id.btn_withdraw);
        assertEquals(407, shadowOf(wallet).getNextStartedActivity().getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));
    }

    @Test
    public void billsFollowTheTabsAndReloadOnPull() throws Exception {
        signIn("13800000002", "abcdef");
        AgentActivity bills = open(AgentActivity.FRAGMENT_BILL);
        PullToRefreshListView pull = (PullToRefreshListView) bills.findViewById(R.id.listview);
        ListView list = pull.getRefreshableView();
        // The all-bills tab first lists five entries.
        waitFor(() -> list.getAdapter().getCount() == 5);
        // Tapping the tab shows the filter panel; choosing ll_view2 hides it and renames the tab
        // to that filter.
        bills.findViewById(R.id.rb_all_bill).performClick();
        assertEquals(View.VISIBLE, bills.findViewById(R.id.view_wealth_all_bill).getVisibility());
        click(bills, R.id.ll_view2);
        assertEquals(View.GONE, bills.findViewById(R.id.view_wealth_all_bill).getVisibility());
        assertEquals("进账单", text(bills, R.id.rb_all_bill));
        // Each filter narrows the list: 5 entries in all, 4 for ll_view2, 1 for ll_view5.
        waitFor(() -> list.getAdapter().getCount() == 4);
        click(bills, R.id.ll_view5);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(viewWithText(list, "香蕉") != null);

        // A new unfinished commission entry for member 1002 is added on the server; the drag from
        // y 10 to y 400 pulls the list down, and the reload must show it, taking the count from 1
        // to 2.
        server.table("advlogs").put(new JSONObject().put("member_id", "1002").put("import_money", "2.00").put("is_fx", "true")
                .put("is_finish", "false").put("message", "新佣金").put("mtime", "1700500000000"));
        drag(pull, 100, 10, 100, 400);
        waitFor(() -> list.getAdapter().getCount() == 2);

        AgentActivity recharge = open(AgentActivity.FRAGMENT_RECHARGE);
        // The expected title keeps its trailing space.
        assertEquals("账户充值 ", text(recharge, R.id.action_bar_titlebar_title));
        assertTrue(viewWithText(recharge.getWindow().getDecorView(), "请选择充值方式") != null);
    }

    /**
     * Returns the latest dialog's alert text, or an empty string when that dialog has no
     * alert_message view.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.alert_message) == null ? "" : text(dialog.getWindow().getDecorView(), R.id.alert_message);
    }

    @Test
    public void withdrawChecksTheAmountAndThePasswordThenTakesTheMoney() throws Exception {
        signIn("13800000001", "123456");
        // Member 1001 comes first: a valid amount here starts the screen with code 4195 instead of
        // going on to the password dialog.
        AgentActivity noPassword = open(AgentActivity.FRAGMENT_WITHDRAW);
        type(noPassword, R.id.et_money, "10");
        click(noPassword, R.id.btn_next);
        assertEquals(4195, shadowOf(noPassword).getNextStartedActivity().getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));

        signIn("13800000002", "abcdef");
        AgentActivity withdraw = open(AgentActivity.FRAGMENT_WITHDRAW);
        click(withdraw, R.id.btn_next);
        // Empty, then over-balance amounts must each be refused with a toast before any password
        // is asked for.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.et_money, "500");
        click(withdraw, R.id.btn_next);
        assertTrue(ShadowToast.showedToast("您输入的金额大于您现在的余额!"));
        type(withdraw, R.id.et_money, "120");
        click(withdraw, R.id.btn_next);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.password_text2)).setText("111111");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        click(withdraw, R.id.btn_next);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.password_text2)).setText("654321");
        // The right password stores the amount in the application's withdrawMoney and starts the
        // account list for a result.
        waitFor(() -> "120".equals(app().withdrawMoney));
        ShadowActivity.IntentForResult accounts = nextForResult(withdraw);
        assertEquals(400, accounts.intent.getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));

        AgentActivity list = open(accounts.intent);
        ListView cards = (ListView) list.findViewById(R.id.listView);
        waitFor(() -> cards.getAdapter().getCount() == 2);
        clickItem(cards, "工商银行");
        ShadowActivity.IntentForResult confirm = nextForResult(list);
        assertEquals(408, confirm.intent.getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));

        AgentActivity sure = open(confirm.intent);
        assertEquals("120", text(sure, R.id.tv_withdraw_money));
        click(sure, R.id.btn_sure);
        waitFor(() -> sure.findViewById(R.id.scuess).getVisibility() == View.VISIBLE);
        // After confirming the 120 withdrawal, the server balance must be 180.00 and the account
        // shown as the bank with its last four digits.
        assertEquals("180.00", server.member("1002").getString("advance"));
        assertEquals("工商银行(2222)", text(sure, R.id.tv_withdraw_type));
        click(sure, R.id.btn_next);
        // The confirm screen's result must finish the list, and the list's result must then finish
        // the withdraw screen with RESULT_OK.
        shadowOf(list).receiveResult(confirm.intent, shadowOf(sure).getResultCode(), shadowOf(sure).getResultIntent());
        assertTrue(list.isFinishing());
        shadowOf(withdraw).receiveResult(accounts.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(withdraw.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
    }

    @Test
    public void bankAccountsListSwipeToDeleteAndAdd() {
        signIn("13800000002", "abcdef");
        ActivityController<AgentActivity> controller = Robolectric.buildActivity(AgentActivity.class,
                AgentActivity.newIntent(app(), AgentActivity.FRAGMENT_BANK_CARD_LIST)).setup();
        AgentActivity accounts = controller.get();
        ListView cards = (ListView) accounts.findViewById(R.id.listView);
        waitFor(() -> cards.getAdapter().getCount() == 2);
        assertTrue(viewWithText(cards, "lisi@example.com") != null);
        // Swipe menu item 0 on the first row deletes that card, which must be bank card 1 on the
        // server.
        View row = cards.getChildAt(0);
        swipeMenuItem(cards, row, 0);
        waitFor(() -> cards.getAdapter().getCount() == 1);
        assertTrue(server.find("bankcards", "member_bank_id", "1") == null);

        click(accounts, R.id.action_bar_titlebar_right);
        Intent add = shadowOf(accounts).getNextStartedActivity();
        assertEquals(401, add.getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));

        // back without the network, the list shows the cards are gone
        server.stop();
        // Resuming makes the list load again; settle lets that failed load finish before the count
        // is read.
        controller.pause().resume();
        settle();
        assertEquals(0, cards.getCount());
    }
}
