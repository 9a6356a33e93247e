/*
 * Shows the shop's settings menu and lets the user replace the shop avatar. Most rows start
 * AgentActivity with a screen constant. onResume rereads the cached shop data each time, so values
 * those screens save appear on return. The avatar row opens a bottom dialog for camera or gallery,
 * and the chosen image is cropped to 150 by 150, re-encoded as JPEG and uploaded.
 * AvatarUploadCallback then reloads avatarView. photoFile ties the camera launch to its result and
 * survives in the saved state.
 */
package app.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.Xiyoums.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.CartCounter;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.activity.CropperActivity;
import com.drararia.westore.activity.account.DialogUtils;

import api.ApiTask;

import util.StringUtils;

import image.CropParams;
import image.ImageOptions;
import image.ImageUtils;

import stats.StatsTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShopSettingFragment extends BaseFragment {
    public static final String MODE_KEY = "WURAU_MODE";
    private Dialog pickerDialog;
    /**
     * This is package-private so AvatarUploadCallback can reload the new avatar into it.
     */
    ImageView avatarView;

    /**
     * These are the request codes for capture, pick and crop; onActivityResult branches on them.
     */
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_PICK = 2;
    private static final int REQUEST_CROP = 3;
    String imagePath;
    /**
     * This is the camera output file; takePhoto creates it, and it is read when the capture result
     * arrives.
     */
    File photoFile;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this process: the file it writes to comes back with the state.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getPath());
        }
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleBar.setTitle(R.string.shop_setting_title);
        rootView = inflater.inflate(R.layout.fragment_shop_setting, null);
        avatarView = (ImageView) findViewById(R.id.shop_setting_avatar_iv);

        // Each row routes to onClick by its view id.
        findViewById(R.id.shop_setting_address_rl).setOnClickListener(this);
        findViewById(R.id.shop_setting_phone_number_rl).setOnClickListener(this);
        findViewById(R.id.shop_setting_wechat_rl).setOnClickListener(this);
        findViewById(R.id.shop_setting_avatar_rl).setOnClickListener(this);
        findViewById(R.id.shop_setting_name_rl).setOnClickListener(this);
        findViewById(R.id.shop_setting_notice_rl).setOnClickListener(this);
        findViewById(R.id.shop_setting_decoration_rl).setOnClickListener(this);
        // One picker dialog serves the avatar row, and its buttons share onClick with the rows.
        pickerDialog =  new Dialog(activity,R.style.select_popum_dialog);
        View view = inflater.inflate(R.layout.select_pic_popup, null);
        pickerDialog.setContentView(view);

        Window dialogWindow = pickerDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Gravity.BOTTOM pins the dialog to the lower edge of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        View photoT = view.findViewById(R.id.btn_pick_photo);
        photoT.setOnClickListener( this);
        view.findViewById(R.id.btn_take_photo).setOnClickListener( this);
        view.findViewById(R.id.btn_cancel).setOnClickListener( this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsTracker.onPageStart("1_11_7");

        // The cache is read on every resume rather than in initView, so edits saved by the
        // address, name or other screens show when the user comes back.
        CartCounter CartCounterData = AgentApplication.getCartCounter(activity);
        ImageLoader.getInstance().displayImage(CartCounterData.getShopAvatarUrl(), avatarView, ImageOptions.getAvatarOptions());
        ((TextView) findViewById(R.id.shop_setting_address_tv)).setText(CartCounterData.getArea() + " " + CartCounterData.getAddress());
        ((TextView) findViewById(R.id.shop_setting_name_tv)).setText(CartCounterData.getShopName());
        ((TextView) findViewById(R.id.shop_setting_wechat_tv)).setText(CartCounterData.getWechat());

        TextView phoneView = (TextView) findViewById(R.id.shop_setting_phone_number_tv);
        if (CartCounterData.isLoggedIn()) {
            String phoneNumber = CartCounterData.getPhone();
            // When logged in, the cached phone is formatted and shown. If it is empty, the
            // logined_username preference, which defaults to an empty string, is formatted
            // instead. When logged out, the field is blanked so no earlier number stays.
            phoneView.setText(StringUtils.formatPhone(TextUtils.isEmpty(phoneNumber) ? AppUtils.getPreference(activity, "logined_username", "") : phoneNumber));
        } else {
            phoneView.setText("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsTracker.onPageEnd("1_11_7");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Most rows start a new AgentActivity for a screen constant without expecting a
            // result; onResume picks up any change.
            case R.id.shop_setting_address_rl:
                startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_SHOP_ADDRESS));
                break;
            case R.id.shop_setting_phone_number_rl:
                startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_SHOP_PHONE));
                break;
            case R.id.shop_setting_wechat_rl:
                startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_SHOP_WECHAT));
                break;
            case R.id.shop_setting_avatar_rl:
                pickerDialog.show();
                break;
            case R.id.shop_setting_name_rl:
                startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_SHOP_NAME));
                break;
            case R.id.shop_setting_notice_rl:
                startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_SHOP_NOTICE));
                break;
            case R.id.shop_setting_decoration_rl:
                startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_SHOP_DECORATION));
                break;
            case R.id.btn_take_photo:
                takePhoto();
                pickerDialog.dismiss();
                break;
            case R.id.btn_pick_photo:
                // Asks a gallery app for an image; the returned URI is handled under REQUEST_PICK.
                Intent pickIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, REQUEST_PICK);
                pickerDialog.dismiss();
                break;
            case R.id.btn_cancel:
                pickerDialog.dismiss();
                break;
            default:
                super.onClick(v);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Non-OK results skip all steps and only reach the superclass.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }if(REQUEST_CAPTURE==requestCode){
            // takePhoto set photoFile and the saved state kept it, so it names the file the camera
            // wrote.
            startCrop(photoFile.getAbsolutePath());

        }else if(requestCode==REQUEST_PICK){
            // Crop Image
            Uri uri = intent.getData();
            if(uri.toString().startsWith("file://")){
                startCrop(uri.toString().replace("file://",""));
            }else{
                // Other URIs are looked up through MediaStore's DATA column, the only column
                // requested, read from the first row.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = activity.getContentResolver().query(uri,  filePathColumn, null, null, null);
                // No cursor, row or path starts no crop.
                String filePath = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
                if (cursor != null) {
                    cursor.close();
                }
                if (filePath != null) {
                    startCrop(filePath);
                }
            }
        }else if(requestCode==REQUEST_CROP){
            // The cropper returns the cropped file's path in the imagePath extra. This local
            // variable hides the field of the same name.
            String imagePath = intent.getStringExtra("imagePath");
            uploadCover(imagePath);
        }
        // OK results also reach the superclass once they are handled here.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Sends the cropped avatar. It decodes the image, rewrites it as JPEG at quality 100 to a
     * fixed file in IMAGE_DIR, and uploads it under the field shop_cover.
     */
    void uploadCover(String path){
        try{

            Bitmap bitmap = ImageUtils.decodeBitmap(path);
            // If the path has no decodable image, an alert is shown and nothing is uploaded.
            if(bitmap==null){
                DialogUtils.showAlertDialog(activity,"\u56fe\u7247\u4e0d\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u62cd\u6444\u6216\u5728\u76f8\u518c\u4e2d\u9009\u62e9","","OK",null,null,false,null);
                return;
            }
            // The file name is fixed, so each upload overwrites the previous one; the parent
            // folder is created on first use.
            File file = new File(AppUtils.IMAGE_DIR, "file");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // try-with-resources closes the stream before the upload task is created.
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            }

            // When the upload answers, AvatarUploadCallback reloads avatarView from the cached
            // avatar URL.
            UploadTask uploadTask = new UploadTask(file,"shop_cover",new AvatarUploadCallback(this));
            AppUtils.executeTask(new ApiTask(), uploadTask);
        }catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.w("ShopApp", e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.w("ShopApp", e.getMessage());
        }
    }

    /**
     * Unlike the decoration screen, this screen gets the camera file from
     * ImageUtils.createImageFile. If that throws, the error is logged and no camera starts.
     */
    public void takePhoto(){
        try {
            // This is assigned before the camera starts, so onSaveInstanceState can save it and
            // the capture result can crop it.
            photoFile = ImageUtils.createImageFile();
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image into photoFile.
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFile));
            startActivityForResult(intentFromCapture, REQUEST_CAPTURE);
        } catch (IOException e) {
            Log.w("ShopApp", e.getMessage());
        }

    }

    /**
     * Launches the cropper for a square 150 by 150 result at aspect 1:1. The parameters travel as
     * a Serializable under the key from intent_key_serializable, and the result returns under
     * REQUEST_CROP.
     */
    private void startCrop(String path) {
        Log.i("devtag---->","333333333"+path);
        Bundle b = new Bundle();
        CropParams mCropParams = new CropParams();
        mCropParams.setImagePath(path);
        mCropParams.setOutputWidth(150);
        mCropParams.setOutputHeight(150);
        mCropParams.setAspectX(1);
        mCropParams.setAspectY(1);
        b.putSerializable(getString(R.string.intent_key_serializable), mCropParams);
        Intent intent = new Intent(activity, CropperActivity.class);
        intent.putExtras(b);
        intent.putExtra("ID", "");
        startActivityForResult(intent, REQUEST_CROP);

    }


}
