/*
 * Turns a tap on a share-menu row into a share action. The row's JSON tag has a "type" that picks
 * the target, and the ShareProvider supplies the text, URLs and image. A local image is first
 * copied into the cache directory. Each type then builds ShareSDK params for its platform, copies
 * the URL to the clipboard, opens the VIP list or starts an SMS. When the provider also implements
 * PlatformActionListener, it receives the platform callbacks.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drararia.westore.AppUtils;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.ShareProvider;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class ShareItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Source of the share content; it is read again on every click, so the values follow its
	 * current state.
	 */
	final ShareProvider fragment;

	public ShareItemClickListener(ShareProvider fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View convertView, int position,
			long id) {
		// The tag must be set on the row view under the good_class_bar id; optInt("type") gives 0
		// when the key is absent, and 0 matches no case.
		JSONObject shareInfo = (JSONObject) convertView.getTag(com.Xiyoums.R.id.good_class_bar);
		String image_url = fragment.getBigImageUrl();
		String local_image = fragment.getShareImageUrl();
//		显示的内容
		String shareText = fragment.getShareText();
//		跳转的网站
		String shareUrl = fragment.getShareUrl();


		// This check runs before the switch, so with neither text nor a local image even the
		// clipboard, VIP list and SMS entries do nothing.
		if(TextUtils.isEmpty(shareText)&&TextUtils.isEmpty(local_image)){
			return;
		}

		File image = null;
		if(!TextUtils.isEmpty(local_image)){
			File local_image_file =new File(fragment.getShareImageUrl());
			// The copy always goes to the same file name, so each share overwrites the last one;
			// if copying throws, the original file is shared instead.
			image = new File(AppUtils.CACHE_DIR, "share_image.jpg");
			try {
				FileUtils.copyFile(local_image_file, image);
			} catch (Exception e) {
				image = local_image_file;
			}
		}

		switch (shareInfo.optInt("type")) {
		case 256:
			Platform wechatPlatform = ShareSDK.getPlatform(convertView.getContext(),
					Wechat.NAME);
			Wechat.ShareParams wechatShareParams = new Wechat.ShareParams();
			if(image!=null){
				wechatShareParams.setImagePath(image.getAbsolutePath());
			}
			if(!TextUtils.isEmpty(shareUrl)){
				// Without a URL the share type is not set here.
				wechatShareParams.setShareType(Platform.SHARE_WEBPAGE);
			}
			wechatShareParams.setText(shareUrl);
			wechatShareParams.setTitle(shareText);
			wechatShareParams.setTitleUrl(shareUrl);
			wechatShareParams.setImageUrl(image_url);
			wechatShareParams.setUrl(shareUrl);
			if (fragment instanceof PlatformActionListener) {
				wechatPlatform.setPlatformActionListener((PlatformActionListener) fragment);
			}
			wechatPlatform.share(wechatShareParams);
			break;
		case 257:
			Platform wechatMomentsPlatform = ShareSDK.getPlatform(convertView.getContext(),
					WechatMoments.NAME);
			WechatMoments.ShareParams wechatMomentsShareParams = new WechatMoments.ShareParams();
			if(image!=null){
				wechatMomentsShareParams.setImagePath(image.getAbsolutePath());
				wechatMomentsShareParams.setShareType(Platform.SHARE_IMAGE);
			}
			// This runs after the image branch, so with both an image and a URL the type ends as
			// SHARE_WEBPAGE, and SHARE_IMAGE stays only when there is no URL.
			if(!TextUtils.isEmpty(shareUrl)){
				wechatMomentsShareParams.setShareType(Platform.SHARE_WEBPAGE);
			}
			wechatMomentsShareParams.setTitle(shareText);
			wechatMomentsShareParams.setTitleUrl(shareUrl);
			wechatMomentsShareParams.setImageUrl(image_url);
			wechatMomentsShareParams.setUrl(shareUrl);
			wechatMomentsShareParams.setText(shareUrl);
			if (fragment instanceof PlatformActionListener) {
				wechatMomentsPlatform.setPlatformActionListener((PlatformActionListener) fragment);
			}
			wechatMomentsPlatform.share(wechatMomentsShareParams);
			break;
		case 259:
			Platform qZonePlatform = ShareSDK.getPlatform(convertView.getContext(),
					QZone.NAME);
			QZone.ShareParams qzoneShareParams = new QZone.ShareParams();
			// QZone is given only the remote big-image URL; the local image copy is not used for
			// this type.
			if(!TextUtils.isEmpty(image_url))
				qzoneShareParams.setImageUrl(image_url);
			qzoneShareParams.setTitle( shareText);
			qzoneShareParams.setText(shareUrl);
			qzoneShareParams.setTitleUrl(fragment.getShareUrl());
			qzoneShareParams.setSite(shareUrl);
			qzoneShareParams.setSiteUrl(fragment.getShareUrl());
			if (fragment instanceof PlatformActionListener) {
				qZonePlatform.setPlatformActionListener((PlatformActionListener) fragment);
			}
			qZonePlatform.share(qzoneShareParams);
			break;
		case 260:
			Platform qqPlatform = ShareSDK.getPlatform(convertView.getContext(),
					QQ.NAME);
			QQ.ShareParams qqShareParams = new QQ.ShareParams();
			if(image!=null){
				qqShareParams.setImagePath(image.getAbsolutePath());
			}
			qqShareParams.setTitle(shareText);
			qqShareParams.setText(shareUrl);
			qqShareParams.setTitleUrl(shareUrl);
			qqShareParams.setSiteUrl(shareUrl);
			qqShareParams.setUrl(shareUrl);
			if (fragment instanceof PlatformActionListener) {
				qqPlatform.setPlatformActionListener((PlatformActionListener) fragment);
			}
			qqPlatform.share(qqShareParams);
			break;
		case 261:
			// Only the URL is copied, not the text, and success is reported right away through the
			// provider.
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) convertView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(shareUrl);
			fragment.showShareSuccess("复制");
			break;
		case 258:
			Intent intent = AgentActivity.newIntent(convertView.getContext(), AgentActivity.FRAGMENT_VIP_LIST);
			// A copy of the VIP-list intent is started; nothing from the share content is passed
			// to it.
			Intent wrapIntent = new Intent(intent);
			convertView.getContext().startActivity(wrapIntent);
			break;
		case 262:
			// The smsto: URI has no number, so the messaging app opens with no recipient filled
			// in.
			Uri smsToUri = Uri.parse("smsto:");
			Intent messageIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			// A null title shows as "null"; the body is "title:url".
			messageIntent.putExtra("sms_body", shareText + ":" + shareUrl);
			convertView.getContext().startActivity(messageIntent);
			break;
		}
	}

}
