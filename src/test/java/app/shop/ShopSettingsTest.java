/*
 * Exercises the shop settings screens against the test server. It covers the hub's shown fields
 * and the screen each row starts, the name, notice and WeChat editors, the address editor with its
 * region picker, the phone change with a verification code, and avatar and cover uploads through
 * the photo picker and cropper. Screens are opened as AgentActivity instances and results between
 * them are passed by hand with receiveResult. Saved values are read back from server.member for
 * member 1001 or from the cart counter object.
 */
package app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppTestCase;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.activity.CropperActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import image.CropParams;

/**
 * Native graphics gives real bitmap encoding in photo() and real text measuring for the label
 * width check in the hub test.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopSettingsTest extends AppTestCase {

    @Test
    public void hubShowsTheShopAndRowsOpenTheirScreens() throws Exception {
        signIn("13800000001", "123456");
        // Built through a controller rather than open() so the hub can later be paused and resumed
        // and then read again.
        ActivityController<AgentActivity> hubController = Robolectric.buildActivity(AgentActivity.class,
                AgentActivity.newIntent(app(), AgentActivity.FRAGMENT_SHOP_SETTING)).setup();
        AgentActivity hub = hubController.get();
        assertEquals("张记小店", text(hub, R.id.shop_setting_name_tv));
        assertEquals("广东省 深圳市 南山区 科技园一路1号", text(hub, R.id.shop_setting_address_tv));
        assertEquals("zhangdian", text(hub, R.id.shop_setting_wechat_tv));
        assertEquals("138 0000 0001", text(hub, R.id.shop_setting_phone_number_tv));
        // rows and codes are parallel arrays: each row click must start an activity whose fragment
        // extra equals the code at the same index, and getNextStartedActivity consumes the queue,
        // so each check sees only what its own click started.
        int[] rows = {R.id.shop_setting_address_rl, R.id.shop_setting_phone_number_rl, R.id.shop_setting_wechat_rl,
                R.id.shop_setting_name_rl, R.id.shop_setting_notice_rl, R.id.shop_setting_decoration_rl};
        int[] codes = {328, 329, 337, 327, 336, 5217};
        for (int i = 0; i < rows.length; i++) {
            click(hub, rows[i]);
            assertEquals(codes[i], shadowOf(hub).getNextStartedActivity().getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));
        }

        // Opened by the raw code 327, the same one the name row started above.
        AgentActivity name = open(327);
        type(name, R.id.shop_setting_name_tv, "张记新店");
        click(name, R.id.shop_setting_name_submit_btn);
        waitFor(name::isFinishing);
        // The hub goes through pause and resume before the name is read, so the check covers the
        // value it shows on coming back to the front.
        hubController.pause().resume();
        assertEquals("张记新店", text(hub, R.id.shop_setting_name_tv));

        // A longer area and address are set directly on the cart counter, then the hub is resumed
        // and the looper idled so the layout is redone with them.
        AgentApplication.getCartCounter(hub).setArea("北京市 北京市 海淀区 中关村街道");
        AgentApplication.getCartCounter(hub).setAddress("中关村大街27号3层");
        hubController.pause().resume();
        idle();
        TextView label = (TextView) ((ViewGroup) hub.findViewById(R.id.shop_setting_address_rl)).getChildAt(0);
        // The row's first child label must be at least as wide as its own text measured with its
        // paint, so a long address on the same row may not squeeze the label.
        assertTrue(label.getWidth() >= label.getPaint().measureText("店铺地址"));
    }

    @Test
    public void nameNoticeAndWechatRefuseEmptyInputAndSave() throws Exception {
        signIn("13800000001", "123456");
        // Each row holds a fragment code, the input id and the submit button id; keys names, at
        // the same index, the server field that screen writes.
        int[][] screens = {{327, R.id.shop_setting_name_tv, R.id.shop_setting_name_submit_btn},
                {336, R.id.shop_setting_notice_tv, R.id.shop_setting_notice_submit_btn},
                {337, R.id.shop_setting_wechat_tv, R.id.shop_setting_wechat_submit_btn}};
        String[] keys = {"shop_name", "info", "wxname"};
        for (int i = 0; i < screens.length; i++) {
            AgentActivity screen = open(screens[i][0]);
            // An empty value must not submit: the screen stays open and focus moves to the input.
            type(screen, screens[i][1], "");
            click(screen, screens[i][2]);
            assertTrue(screen.findViewById(screens[i][1]).hasFocus());
            assertFalse(screen.isFinishing());
            // The saved value embeds its key, for example shop_name gives 新的shop_name, so each
            // server field is checked against a different string.
            type(screen, screens[i][1], "新的" + keys[i]);
            click(screen, screens[i][2]);
            waitFor(screen::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals("新的" + keys[i], server.member("1001").getString(keys[i]));
        }
        // Only the WeChat edit is also checked on the local cart counter, after all three screens
        // have saved.
        assertEquals("新的wxname", AgentApplication.getCartCounter(app()).getWechat());
    }

    @Test
    public void addressTakesTheAreaFromTheRegionPicker() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity address = open(AgentActivity.FRAGMENT_SHOP_ADDRESS);
        assertEquals("店铺地址", text(address, R.id.action_bar_titlebar_title));
        click(address, R.id.shop_setting_address_Provnice_tv);
        // The area field starts the picker for a result; this IntentForResult is used both to open
        // the picker and to route its answer back.
        ShadowActivity.IntentForResult pick = shadowOf(address).getNextStartedActivityForResult();
        assertEquals(AgentActivity.FRAGMENT_ADDRESS, pick.intent.getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));

        AgentActivity picker = open(pick.intent);
        // Each pair is a search prefix and the name that must be picked; the filter must leave
        // exactly one row, and the empty prefix at the city level means that list already holds
        // only one entry once the province is chosen.
        String[][] levels = {{"浙", "浙江省"}, {"", "杭州市"}, {"西", "西湖区"}, {"文", "文新街道"}};
        int[] rows = {R.id.address_picker_province, R.id.address_picker_city, R.id.address_picker_town, R.id.address_picker_area};
        for (int i = 0; i < levels.length; i++) {
            click(picker, rows[i]);
            // The latest dialog is the list just opened by the row click for this level.
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.address_picker_search)).setText(levels[i][0]);
            ListView list = (ListView) dialog.findViewById(R.id.address_picker_list);
            assertEquals(1, list.getAdapter().getCount());
            list.performItemClick(null, 0, 0);
            // Idling lets the selection take effect before the next level's row is clicked.
            idle();
        }
        click(picker, R.id.address_picker_finish);
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and intent are handed to the address screen here.
        shadowOf(address).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The area text joins the four picked names with single spaces.
        assertEquals("浙江省 杭州市 西湖区 文新街道", text(address, R.id.shop_setting_address_Provnice_tv));

        type(address, R.id.shop_setting_address_Detail_address_et, "文三路8号");
        click(address, R.id.shop_setting_address_submit_btn);
        waitFor(address::isFinishing);
        assertEquals("浙江省 杭州市 西湖区 文新街道", server.member("1001").getString("area"));
        assertEquals("文三路8号", server.member("1001").getString("addr"));
    }

    @Test
    public void phoneNeedsElevenDigitsAndTheRightCode() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity phone = open(AgentActivity.FRAGMENT_SHOP_PHONE);
        assertEquals("138 0000 0001", text(phone, R.id.shop_setting_phone_defualt_tv));
        type(phone, R.id.shop_setting_phone_et, "1390000");
        click(phone, R.id.btn_get_Code);
        // Seven digits fail the length rule and the message shows in an alert dialog, not a toast.
        assertEquals("请输入11位手机号码", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alert_message));

        type(phone, R.id.shop_setting_phone_et, "13900000009");
        click(phone, R.id.btn_get_Code);
        // The server keeps issued codes by number; after the request the button must be disabled
        // and show a countdown suffix.
        waitFor(() -> server.codes.containsKey("13900000009"));
        waitFor(() -> !phone.findViewById(R.id.btn_get_Code).isEnabled());
        assertTrue(text(phone, R.id.btn_get_Code).endsWith("秒后重新获取"));

        // Picks a code sure to differ from the one issued: 111111 when the server sent 000000,
        // otherwise 000000.
        type(phone, R.id.et_vcode, "000000".equals(server.codes.get("13900000009")) ? "111111" : "000000");
        click(phone, R.id.shop_setting_phone_submit_btn);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the screen open; the issued code is then typed and must finish it
        // and save the new mobile.
        assertFalse(phone.isFinishing());
        type(phone, R.id.et_vcode, server.codes.get("13900000009"));
        click(phone, R.id.shop_setting_phone_submit_btn);
        waitFor(phone::isFinishing);
        assertEquals("13900000009", server.member("1001").getString("mobile"));
    }

    /**
     * Writes a 300 by 200 single-colour PNG at quality 100 to the cache directory; every call
     * overwrites the same photo.png and returns that path.
     */
    private static File photo() throws Exception {
        File file = new File(app().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Picks the photo in the picker dialog of the screen, crops it, and hands the crop back.
     */
    private static void pickAndCrop(AgentActivity screen, File photo) {
        pickAndCrop(screen, photo, null);
    }

    /**
     * As above; a crop path given is handed back in place of the cropper's answer.
     */
    private static void pickAndCrop(AgentActivity screen, File photo, String cropPath) {
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_pick_photo).performClick();
        // The pick must go out as ACTION_PICK; the photo's file URI is then returned as its data
        // with RESULT_OK.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Receiving the pick must start the crop for a result at once.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // With a crop path, the cropper never runs and imagePath is answered directly, which lets
        // a caller hand back a path to a file that was never written.
        if (cropPath != null) {
            shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("imagePath", cropPath));
            return;
        }
        // Otherwise the real CropperActivity is set up on the crop intent, saved, and its result
        // code and intent are relayed to the screen.
        CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.cropper_save).performClick();
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void avatarAndCoverAreCroppedAndUploaded() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity settings = open(AgentActivity.FRAGMENT_SHOP_SETTING);
        click(settings, R.id.shop_setting_avatar_rl);
        pickAndCrop(settings, photo());
        // The avatar must reach the server under /uploads/, and the cart counter's avatar URL must
        // then end with that server path.
        waitFor(() -> server.member("1001").optString("avatar").startsWith("/uploads/"));
        waitFor(() -> AgentApplication.getCartCounter(app()).getShopAvatarUrl().endsWith(server.member("1001").optString("avatar")));

        AgentActivity decoration = open(AgentActivity.FRAGMENT_SHOP_DECORATION);
        click(decoration, R.id.shop_decoration_modify_iv);
        pickAndCrop(decoration, photo());
        waitFor(() -> server.member("1001").optString("cover").startsWith("/uploads/"));
        waitFor(() -> AgentApplication.getCartCounter(app()).getCoverUrl().endsWith(server.member("1001").optString("cover")));
        // a picture whose provider gives no row starts no crop
        click(decoration, R.id.shop_decoration_modify_iv);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(decoration).getNextStartedActivityForResult();
        shadowOf(decoration).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // No crop request is queued after this result, which is what the comment above requires.
        assertNull(shadowOf(decoration).getNextStartedActivityForResult());

        // The current avatar path is kept so the failed upload below can be shown to leave it
        // unchanged.
        String avatar = server.member("1001").getString("avatar");
        click(settings, R.id.shop_setting_avatar_rl);
        // The cropper answer names a file that is never written, so the upload must end in an
        // alert dialog and the server avatar must stay the same.
        pickAndCrop(settings, photo(), new File(app().getCacheDir(), "missing.jpg").getPath());
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertNotNull(message.findViewById(R.id.alert_message));
        assertEquals(avatar, server.member("1001").getString("avatar"));

        // the app closed while the camera was open: the photo still goes to the cropper
        ActivityController<AgentActivity> closed = Robolectric.buildActivity(AgentActivity.class,
                AgentActivity.newIntent(app(), AgentActivity.FRAGMENT_SHOP_SETTING)).setup();
        // A separate hub, built through a controller so it can be destroyed and rebuilt around a
        // pending camera capture.
        click(closed.get(), R.id.shop_setting_avatar_rl);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(closed.get()).getNextStartedActivityForResult();
        Bundle state = new Bundle();
        // State is saved and the activity destroyed while the capture is still pending; a new one
        // is set up from the same intent and bundle and receives the capture result.
        closed.pause().saveInstanceState(state).stop().destroy();
        AgentActivity reopened = Robolectric.buildActivity(AgentActivity.class, closed.getIntent()).setup(state).get();
        // The capture result carries an empty intent, so the crop path checked below must come
        // from what the screen kept across recreation, and it must equal the path of the capture
        // intent's EXTRA_OUTPUT.
        shadowOf(reopened).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        CropParams crop = (CropParams) shadowOf(reopened).getNextStartedActivityForResult().intent
                .getSerializableExtra("com.drararia.westore.EXTRA_SERIALIZABLE");
        assertEquals(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), crop.getImagePath());
    }
}
