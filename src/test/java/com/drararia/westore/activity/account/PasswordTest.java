/*
 * Drives the account password screens through AgentActivity against the fake server from
 * AppTestCase: the password hub, the gesture switch, and setting, changing and recovering the pay
 * and login passwords. Where a screen needs a session, a test signs in first. It then opens a
 * fragment by its code, types and clicks, and checks toasts, dialogs, started intents and the
 * server's member rows. SMS-code flows share getCode, which waits for the server to hold a code
 * before typing it. Dialog checks go through dialogMessage so that waitFor can poll them.
 */
package com.drararia.westore.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.Xiyoums.R;
import com.drararia.westore.AppTestCase;
import com.drararia.westore.AppUtils;
import com.drararia.westore.activity.AgentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTestCase {

    /**
     * Returns an empty string instead of throwing when no dialog is open yet or the latest one has
     * no message view, so waitFor can keep polling until the expected message appears.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View message = dialog == null ? null : dialog.findViewById(R.id.alert_message);
        return message == null ? "" : text(dialog.getWindow().getDecorView(), R.id.alert_message);
    }

    /**
     * Assumes the latest dialog has a positive button; idle then runs whatever the click posted,
     * such as finishing the screen.
     */
    private static void clickDialogOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        idle();
    }

    /**
     * Asks for the SMS code on the screen and types in the one the server sent.
     */
    private void getCode(AgentActivity screen, String phone, int codeField) {
        click(screen, R.id.btn_get_vcode);
        // The wait for the server to record a code for this phone must come first, because typing
        // earlier would read no code. The disabled button with its countdown text then shows that
        // the screen started its resend timer.
        waitFor(() -> server.codes.containsKey(phone));
        waitFor(() -> !screen.findViewById(R.id.btn_get_vcode).isEnabled());
        assertTrue(text(screen, R.id.btn_get_vcode).endsWith("秒后重新发送"));
        type(screen, codeField, server.codes.get(phone));
    }

    @Test
    public void passwordSettingsShowRowsByTheSession() {
        // Member 1001 has no pay password, so the hub shows the set row and hides the modify
        // group. Member 1002, signed in further down, has one, so the rows swap. Each click is
        // checked only by the fragment code in the intent it starts.
        signIn("13800000001", "123456");
        AgentActivity settings = open(AgentActivity.FRAGMENT_PASSWORD_MANAGE);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.account_setting_password_manage_buissness_pw_tv).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.account_setting_password_manage_mod_buissness_pw_rl).getVisibility());
        click(settings, R.id.account_setting_password_manage_buissness_pw_tv);
        assertEquals(4195, shadowOf(settings).getNextStartedActivity().getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));
        click(settings, R.id.account_setting_password_manage_modify_tv);
        assertEquals(4197, shadowOf(settings).getNextStartedActivity().getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));

        signIn("13800000002", "abcdef");
        AgentActivity other = open(AgentActivity.FRAGMENT_PASSWORD_MANAGE);
        assertEquals(View.GONE, other.findViewById(R.id.account_setting_password_manage_buissness_pw_tv).getVisibility());
        click(other, R.id.account_setting_password_manage_modify_buissness_pw_tv);
        assertEquals(4194, shadowOf(other).getNextStartedActivity().getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));
        click(other, R.id.account_setting_password_manage_lose_buissness_pw_tv);
        assertEquals(4196, shadowOf(other).getNextStartedActivity().getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));
    }

    @Test
    public void gestureSwitchSetsAndClearsTheGesturePassword() {
        signIn("13800000001", "123456");
        AgentActivity settings = open(AgentActivity.FRAGMENT_PASSWORD_MANAGE);
        ((CheckBox) settings.findViewById(R.id.account_setting_password_manage_tounch_pw_cb)).setChecked(true);
        // Checking the box starts nothing by itself; it asks for confirmation first, and only OK
        // starts the gesture screen with fragment code 390.
        assertEquals("确定开启手势密码？", dialogMessage());
        clickDialogOk();
        Intent set = shadowOf(settings).getNextStartedActivity();
        assertEquals(390, set.getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));

        AgentActivity gesture = open(set);
        // The same four-point pattern is drawn twice, once to set it and once to confirm it. After
        // the second OK the screen finishes and the preference reads true.
        for (int round = 0; round < 2; round++) {
            for (String point : new String[]{"1", "2", "3", "6"}) {
                viewWithText(gesture.findViewById(R.id.gesture_points), point).performClick();
            }
            click(gesture, R.id.gesture_ok);
        }
        assertTrue(gesture.isFinishing());
        assertTrue(AppUtils.getBooleanPreference(app(), "gesture_pw_show", false));

        AgentActivity again = open(AgentActivity.FRAGMENT_PASSWORD_MANAGE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.account_setting_password_manage_modify_tounch_pw_tv).getVisibility());
        ((CheckBox) again.findViewById(R.id.account_setting_password_manage_tounch_pw_cb)).setChecked(false);
        // Unchecking skips the dialog and starts the gesture screen directly with EXTRA_VALUE
        // true. There a different pattern is refused with a toast, and the stored pattern turns
        // the switch off.
        Intent off = shadowOf(again).getNextStartedActivity();
        assertTrue(off.getBooleanExtra("com.drararia.westore.EXTRA_VALUE", false));
        AgentActivity verify = open(off);
        for (String point : new String[]{"1", "2", "3", "5"}) {
            viewWithText(verify.findViewById(R.id.gesture_points), point).performClick();
        }
        click(verify, R.id.gesture_ok);
        assertEquals("手势密码错误", ShadowToast.getTextOfLatestToast());
        for (String point : new String[]{"1", "2", "3", "6"}) {
            viewWithText(verify.findViewById(R.id.gesture_points), point).performClick();
        }
        click(verify, R.id.gesture_ok);
        // The preference is read with a default of true, so a false result means the key is stored
        // as false rather than simply missing.
        assertFalse(AppUtils.getBooleanPreference(app(), "gesture_pw_show", true));
    }

    @Test
    public void setPayPasswordNeedsTheCodeAndTheSameTwiceThenTheHubOffersTheChange() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity set = open(AgentActivity.FRAGMENT_SET_PAY_PASSWORD);
        // The phone field comes filled in from the signed-in session.
        assertEquals("13800000001", text(set, R.id.account_setting_business_password_phone_number_et));
        getCode(set, "13800000001", R.id.account_setting_business_password_verify_code_et);
        type(set, R.id.account_setting_business_password_new_password_et, "123456");
        type(set, R.id.account_setting_business_password_new_password_again_et, "654321");
        // The mismatched repeat only shows a toast. Once the repeat is corrected, the server is
        // polled until member 1001 holds 123456.
        click(set, R.id.account_setting_business_password_submit_et);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.account_setting_business_password_new_password_again_et, "123456");
        click(set, R.id.account_setting_business_password_submit_et);
        waitFor(() -> "123456".equals(server.member("1001").optString("pay_password")));
        waitFor(() -> "设置密码成功".equals(dialogMessage()));
        clickDialogOk();
        // OK on the success dialog finishes the screen. A freshly opened hub then shows the modify
        // group instead of the set row.
        assertTrue(set.isFinishing());
        AgentActivity hub = open(AgentActivity.FRAGMENT_PASSWORD_MANAGE);
        assertEquals(View.GONE, hub.findViewById(R.id.account_setting_password_manage_buissness_pw_tv).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.account_setting_password_manage_mod_buissness_pw_rl).getVisibility());
    }

    @Test
    public void changePayPasswordChecksTheOldOne() throws Exception {
        signIn("13800000002", "abcdef");
        AgentActivity change = open(AgentActivity.FRAGMENT_RESET_PAY_PASSWORD);
        // Member 1002's stored pay password is 654321, so the old value 111111 fails: an error
        // dialog appears and the server keeps the stored value.
        type(change, R.id.account_setting_password_business_input_old_tv, "111111");
        type(change, R.id.account_setting_password_business_input_new_tv, "222222");
        type(change, R.id.account_setting_password_business_input_new_again_tv, "222222");
        click(change, R.id.account_setting_password_business_submit_btn);
        waitFor(() -> "原交易密码错误".equals(dialogMessage()));
        assertEquals("654321", server.member("1002").getString("pay_password"));
        clickDialogOk();
        // Only the old field is retyped; the new and repeat fields keep 222222 from the first
        // attempt.
        type(change, R.id.account_setting_password_business_input_old_tv, "654321");
        click(change, R.id.account_setting_password_business_submit_btn);
        waitFor(() -> "222222".equals(server.member("1002").optString("pay_password")));
    }

    @Test
    public void forgotPayPasswordSetsANewOneWithTheCode() throws Exception {
        signIn("13800000002", "abcdef");
        AgentActivity forgot = open(AgentActivity.FRAGMENT_FORGET_PAY_PASSWORD);
        // The forgotten-password flow asks for no old password. The SMS code and two equal entries
        // are enough to replace member 1002's pay password.
        getCode(forgot, "13800000002", R.id.account_forget_business_password_verify_code_et);
        type(forgot, R.id.account_forget_business_password_new_password_et, "777777");
        type(forgot, R.id.account_forget_business_password_new_password_again_et, "777777");
        click(forgot, R.id.account_forget_business_password_submit_et);
        waitFor(() -> "777777".equals(server.member("1002").optString("pay_password")));
        waitFor(() -> "重置密码成功".equals(dialogMessage()));
    }

    @Test
    public void resetLoginPasswordLetsTheMemberSignInWithTheNewOne() throws Exception {
        // Runs without signing in, because the phone number is typed on the screen itself.
        AgentActivity reset = open(AgentActivity.FRAGMENT_RESET_LOGIN_PASSWORD);
        type(reset, R.id.account_forget_password_phone_number_et, "13800000002");
        getCode(reset, "13800000002", R.id.account_forget_password_verify_code_et);
        type(reset, R.id.account_forget_password_new_password_et, "newpass1");
        type(reset, R.id.account_forget_password_new_password_again_et, "newpass2");
        click(reset, R.id.account_forget_password_submit_et);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.account_forget_password_new_password_again_et, "newpass1");
        click(reset, R.id.account_forget_password_submit_et);
        waitFor(() -> "newpass1".equals(server.member("1002").optString("password")));
        // Signing in with the new password succeeds, and the new password is stored as the
        // remembered login password.
        signIn("13800000002", "newpass1");
        assertEquals("newpass1", AppUtils.getPreference(app(), "logined_user_password", ""));
    }
}
