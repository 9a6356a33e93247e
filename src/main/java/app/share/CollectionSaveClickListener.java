/*
 * Draws the fragment's root view into an ARGB bitmap and writes it as a PNG to a time-stamped file
 * in AppUtils.IMAGE_DIR. A toast then reports the path or the failure.
 */
package app.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the 2-D code shown on the screen as a picture in the app's image folder.
 */
class CollectionSaveClickListener implements View.OnClickListener {
	final CollectionSaveFragment fragment;

	CollectionSaveClickListener(CollectionSaveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		View code = fragment.rootView;
		// Math.max(1, ...) keeps createBitmap from getting a zero size, which it rejects, before
		// the view is laid out. The saved picture is then a blank 1x1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, code.getWidth()), Math.max(1, code.getHeight()), Bitmap.Config.ARGB_8888);
		code.draw(new Canvas(bitmap));
		// The millisecond time in the name keeps later saves from overwriting earlier ones.
		File file = new File(AppUtils.IMAGE_DIR, "two_dimension_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			AppUtils.showToast(fragment.activity, fragment.activity.getString(R.string.collection_saved, file.getPath()));
		} catch (IOException e) {
			AppUtils.showToast(fragment.activity, R.string.collection_save_failed);
		}
	}
}
