/*
 * When a folder row is clicked, this reads the folder path stored as the tag of the row's image
 * view, found through the row's view holder, logs it, and asks the AlbumPickerFragment to load
 * that folder.
 */
package com.drararia.westore.activity.account;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.Xiyoums.R;

/**
 * Click listener to load the album folder of the clicked item.
 */
class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final AlbumPickerFragment picker;

    FolderItemClickListener(AlbumPickerFragment picker) {
        this.picker = picker;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView imageView = ((ImageView)((adapter.ViewHolder)view.getTag()).getView(R.id.id_item_image));

        String path  = (String) imageView.getTag();
        Log.i("picker--->", "1111:" + path);
        picker.loadFolder(path);
    }
}
