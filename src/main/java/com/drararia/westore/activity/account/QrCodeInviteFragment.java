/*
 * Invite screen that asks the server for a QR code image URL when the view is built, and shows it
 * beside the user name and app name. The save button renders the qrcode_layout drawing cache to a
 * timestamped JPEG on external storage. It then registers the file with the media store and
 * broadcasts a scan. The two share buttons send the saved file to WeChat or WeChat Moments through
 * ShareSDK, saving first if nothing is saved yet. As PlatformActionListener, the fragment posts a
 * success or failure toast through handler.
 */
package com.drararia.westore.activity.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.CartCounter;
import com.drararia.westore.ui.CommonTextView;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageLoader2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class QrCodeInviteFragment extends BaseFragment implements
		PlatformActionListener {

	private ImageView qrcodeImage;
	private CommonTextView userNameView;
	private CommonTextView fromView;
	private CommonTextView shareWechatButton;
	public String qrcodeUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView reads the user name from userManager and QrCodeTask uses imageLoader, so both
		// are set up here.
		userManager = AgentApplication.getCartCounter(activity);
		imageLoader = ((AgentApplication) activity.getApplication()).getImageLoader();
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		titleBar.setTitle(R.string.two_code_invite_register);
		rootView = inflater.inflate(R.layout.fragment_two_code_invite, null);
		findView(R.id.qrcode_save)
				.setOnClickListener(this);
		qrcodeImage = (ImageView) findView(R.id.user_two_code);
		qrcodeLayout = findView(R.id.qrcode_layout);
		// The drawing cache is enabled so saveQrcodeImage can capture this layout as a bitmap.
		qrcodeLayout.setDrawingCacheEnabled(true);
		userNameView = (CommonTextView) findView(R.id.user_name);
		fromView = (CommonTextView) findView(R.id.from);
		shareWechatButton = (CommonTextView) findView(R.id.share_wechat);
		shareWechatCircleButton = (CommonTextView) findView(R.id.share_wechat_circle);
		shareWechatButton.setOnClickListener(this);
		shareWechatCircleButton.setOnClickListener(this);
		userNameView.setText(Html.fromHtml(activity.getString(
				R.string.qrcode_name, userManager.getUserName(activity))));
		fromView.setText("From" + activity.getString(R.string.app_name));
		// The QR code request is started each time the view is built.
		AppUtils.executeTask(new ApiTask(), new QrCodeTask());
	}

	private class QrCodeTask implements ApiCallback {

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			ApiRequest request = new ApiRequest("http://www.shop.example/index.php/api",
					"mobileapi.QRcode.QRcode");
			request.addParam("type", "enlist");
			return request;
		}

		@Override
		public void onResponse(String responseText) {
			try {
				JSONObject data = new JSONObject(responseText);
				if (AppUtils.checkResponse(activity, data)) {
					// The data field holds the image URL, and qrcodeUrl keeps it for the webpage
					// share branch.
					qrcodeUrl = data.optString("data");
					imageLoader.displayImage(qrcodeImage, qrcodeUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block hides the loading dialog shown in buildRequest, even when
				// parsing throws.
				hideLoadingDialog();
			}
		}
	}

	/**
	 * Holds the last ShareSDK platform used; this fragment is set as its listener before each
	 * share.
	 */
	Platform platform = null;
	private CommonTextView shareWechatCircleButton;
	private View qrcodeLayout;
	private ImageLoader2 imageLoader;
	private CartCounter userManager;

	/**
	 * Returns true only when the file is written, inserted into the media store and the scan
	 * broadcast is sent. Any file or IO error shows a toast with the exception message and returns
	 * false. savedQrcodeFile is assigned before writing, so it stays non-null even after a failed
	 * write.
	 */
	boolean saveQrcodeImage() {
		boolean result = false;
		Bitmap bitmap = qrcodeLayout.getDrawingCache();
		// Images go into a DemoShop folder at the root of external storage, which is created if
		// missing.
		File file = new File(Environment.getExternalStorageDirectory(), "DemoShop");
		if (!file.exists()) file.mkdir();
		// A millisecond timestamp name gives each save a new file instead of overwriting an
		// earlier one.
		String filename = System.currentTimeMillis() + ".jpg";
		savedQrcodeFile = new File(file, filename);
		try (FileOutputStream out = new FileOutputStream(savedQrcodeFile)) {
			// Quality 100 is the highest JPEG quality.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			AppUtils.showToast(activity, e.getMessage());
			return result;
		} catch (IOException e) {
			AppUtils.showToast(activity, e.getMessage());
			e.printStackTrace();
			return result;
		}
		try {
	        // Registers the written file with the gallery, using the file name as its title.
	        MediaStore.Images.Media.insertImage(activity.getContentResolver(), 
	        		savedQrcodeFile.getAbsolutePath(), filename, null);
	    } catch (FileNotFoundException e) {
	    	AppUtils.showToast(activity, e.getMessage());
			e.printStackTrace();
			return result;
	    }
			// 最后通知图库更新
	    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
	        Uri.fromFile(savedQrcodeFile)));
		return true;
	}

	private File savedQrcodeFile;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.qrcode_save) {
			if (saveQrcodeImage())
				AppUtils.showToast(activity, "保存成功");
		} else if (v == shareWechatButton) {
			platform = ShareSDK.getPlatform(activity, Wechat.NAME);
			Wechat.ShareParams params = new Wechat.ShareParams();
			// A save happens only when no file exists yet, and a failed save aborts the share.
			// Later taps reuse the file saved earlier.
			if (savedQrcodeFile == null && !saveQrcodeImage())
				return;
			if (savedQrcodeFile != null) {
				params.setShareType(Platform.SHARE_IMAGE);
				params.setImagePath(savedQrcodeFile.getAbsolutePath());
			} else if (qrcodeUrl != null) {
			    params.setShareType(Platform.SHARE_WEBPAGE);
			    params.setImageUrl(qrcodeUrl);
			}
			platform.setPlatformActionListener(this);
			platform.share(params);
		} else if (v == shareWechatCircleButton) {
			platform = ShareSDK.getPlatform(activity, WechatMoments.NAME);
			WechatMoments.ShareParams params = new WechatMoments.ShareParams();
			if (savedQrcodeFile == null && !saveQrcodeImage())
				return;
			params.setShareType(Platform.SHARE_IMAGE);
			if (savedQrcodeFile != null) {
				params.setImagePath(savedQrcodeFile.getAbsolutePath());
			} else if (qrcodeUrl != null) {
			    params.setShareType(Platform.SHARE_WEBPAGE);
			    params.setImageUrl(qrcodeUrl);
			}
			platform.setPlatformActionListener(this);
			platform.share(params);
		}
	}

	/**
	 * The toast is posted through handler rather than shown directly inside the share callback.
	 */
	private void showShareFailed(String platform) {
		handler.post(new ShareFailedRunnable(this,platform));
	}

	private void showShareSuccess(String platform) {
		handler.post(new ShareSuccessRunnable(this,platform));
	}

	@Override
	public void onCancel(Platform platform, int errcode) {
		showShareFailed(activity.getString(R.string.share));
	}

	/**
	 * All three callbacks pass the generic share string as the platform label, not the Platform's
	 * own name.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap res) {
		showShareSuccess(activity.getString(R.string.share));
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		showShareFailed(activity.getString(R.string.share));
	}
}
