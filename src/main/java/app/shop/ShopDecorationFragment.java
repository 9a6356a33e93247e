/*
 * Shows the shop's cover, avatar, name and area, and lets the user replace the cover image. A
 * bottom dialog offers the camera or the gallery, and either result is handed to a cropper at 640
 * by 224. The cropped file is re-encoded as JPEG and uploaded, after which a callback reloads the
 * cover into topImageView. Each step returns through onActivityResult, keyed by three request
 * codes. photoFile links the camera launch to its result and survives in the saved state.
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
import com.drararia.westore.activity.CropperActivity;
import com.drararia.westore.activity.account.DialogUtils;

import api.ApiTask;

import image.CropParams;
import image.ImageOptions;
import image.ImageUtils;

import stats.StatsTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShopDecorationFragment extends BaseFragment {
    private Dialog pickerDialog;
    private ImageView avatarImageView;

    /**
     * These are the request codes for capture, pick and crop. onActivityResult branches on them,
     * so each must differ.
     */
    final private int REQUEST_CAPTURE = 1;
    final private int REQUEST_PICK = 2;
    final private int REQUEST_CROP = 3;
    String imagePath;
    /**
     * takePhoto sets this before the camera starts, and it is read when the capture result comes
     * back.
     */
    File photoFile;
    /**
     * This is package-private so DecorationUploadCallback can load the new cover into it.
     */
    ImageView topImageView;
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
        titleBar.setTitle(R.string.shop_setting_decoration_title);
        rootView = inflater.inflate(R.layout.fragment_shop_setting_decoration, null);
        avatarImageView = (ImageView) findViewById(R.id.shop_decoration_avatar_iv);
        topImageView = (ImageView) findViewById(R.id.shop_decoration_top_iv);
        TextView areaView = (TextView) findViewById(R.id.shop_decoration_area_tv);

        findViewById(R.id.shop_decoration_modify_iv).setOnClickListener(this);
        // The picker dialog is built once per view, and its three buttons route back to this
        // fragment's onClick.
        pickerDialog =  new Dialog(activity,R.style.select_popum_dialog);
        View view = inflater.inflate(R.layout.select_pic_popup, null);
        pickerDialog.setContentView(view);
        Window dialogWindow = pickerDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Gravity.BOTTOM pins the dialog to the lower edge of the screen; the same attributes are
        // then written back.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        View photoT = view.findViewById(R.id.btn_pick_photo);
        photoT.setOnClickListener( this);
        view.findViewById(R.id.btn_take_photo).setOnClickListener( this);
        view.findViewById(R.id.btn_cancel).setOnClickListener( this);

        CartCounter CartCounterData = AgentApplication.getCartCounter(activity);
        // When not logged in, the listeners are already wired, but the area, images and name stay
        // unset.
        if (!CartCounterData.isLoggedIn()) {
            return;
        }

        areaView.setText(CartCounterData.getMemberInfo().optString("area"));

        // Both images use the default display options here, unlike the avatar on the setting
        // screen.
        ImageLoader.getInstance().displayImage(CartCounterData.getCoverUrl(), topImageView, ImageOptions.getDefaultOptions());
        ImageLoader.getInstance().displayImage(AgentApplication.getCartCounter(activity).getShopAvatarUrl(), avatarImageView, ImageOptions.getDefaultOptions());
        ((TextView) findViewById(R.id.shop_decoration_name_tv)).setText(CartCounterData.getShopName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause bracket page tracking with the same page id.
        StatsTracker.onPageStart("1_11_7");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsTracker.onPageEnd("1_11_7");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shop_decoration_modify_iv:
                pickerDialog.show();
                break;
            case R.id.btn_take_photo:
                takePhoto();
                pickerDialog.dismiss();
                break;
            case R.id.btn_pick_photo:
                // Asks a gallery app for an image from external storage; the URI it returns is
                // handled under REQUEST_PICK.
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

        // Cancelled or failed results skip every step and only go to the superclass.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }if(REQUEST_CAPTURE==requestCode){
            // The camera wrote to photoFile, which takePhoto set and the saved state keeps, so the
            // field still holds the file when the result arrives.
            startCrop(photoFile.getAbsolutePath());

        }else if(requestCode==REQUEST_PICK){
            // Crop Image
            Uri uri = intent.getData();
            if(uri.toString().startsWith("file://")){
                startCrop(uri.toString().replace("file://",""));
            }else{
                // Other URIs are resolved to a file path through MediaStore's DATA column.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = activity.getContentResolver().query(uri,  filePathColumn, null, null, null);
                // Reads column 0 of the first row, which is the only column requested; no cursor,
                // row or path starts no crop.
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
        // OK results also reach the superclass after this fragment's own handling.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Decodes the cropped image and writes it as JPEG at quality 100 to a fixed file in IMAGE_DIR.
     * It then uploads that file under the field name cover.
     */
    void uploadCover(String path){
        try{

            Bitmap bitmap = ImageUtils.decodeBitmap(path);
            // A null bitmap means the path gave no image, so an alert is shown and nothing is
            // uploaded.
            if(bitmap==null){
                DialogUtils.showAlertDialog(activity,"\u56fe\u7247\u4e0d\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u62cd\u6444\u6216\u5728\u76f8\u518c\u4e2d\u9009\u62e9","","OK",null,null,false,null);
                return;
            }
            // This is the same fixed path that takePhoto uses for camera output, so each upload
            // overwrites the last camera file.
            File file = new File(AppUtils.IMAGE_DIR, "file");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // try-with-resources closes the stream before the upload task is created.
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            }

            // When the upload answers, DecorationUploadCallback reloads topImageView from the
            // cached cover URL.
            UploadTask uploadTask = new UploadTask(file,"cover",new DecorationUploadCallback(this));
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
     * Copies input to output in chunks of up to 1024 bytes until read returns -1. Neither stream
     * is closed here, and an exception ends the copy without notice.
     */
    public void copyStream(InputStream input, OutputStream output) {
        try {
            byte[] buffer = new byte[1024]; // Adjust if you want
            int bytesRead;
            int size = 0;
            while ((bytesRead = input.read(buffer, 0, 1024)) != -1) {
                output.write(buffer, 0, bytesRead);
                size += bytesRead;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * photoFile is set before the camera starts, so onSaveInstanceState can keep it and the
     * capture result can crop it.
     */
    public void takePhoto(){
        photoFile = new File(AppUtils.IMAGE_DIR, "file");
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera save the full image to this file instead of returning a
        // thumbnail.
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFile));
        startActivityForResult(intentFromCapture, REQUEST_CAPTURE);
    }
    /**
     * Launches the cropper with a 640 by 224 output and a matching aspect, a 20:7 ratio. The
     * parameters travel as a Serializable under the key from intent_key_serializable, and the
     * result returns under REQUEST_CROP.
     */
    private void startCrop(String path) {
        Log.i("devtag---->","333333333"+path);
        Bundle b = new Bundle();
        CropParams mCropParams = new CropParams();
        mCropParams.setImagePath(path);
        mCropParams.setOutputWidth(640);
        mCropParams.setOutputHeight(224);
        mCropParams.setAspectX(640);
        mCropParams.setAspectY(224);
        b.putSerializable(getString(R.string.intent_key_serializable), mCropParams);
        Intent intent = new Intent(activity, CropperActivity.class);
        intent.putExtras(b);
        intent.putExtra("ID", "");
        startActivityForResult(intent, REQUEST_CROP);

    }


}
