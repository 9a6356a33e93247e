/*
 * initView builds the picture grid and the folder pop-up, opens a progress dialog and starts
 * ImageFolderScanner on its own thread. The scan is given this fragment and shares its
 * package-visible fields folders, folderPaths, imageCount and currentFolder, along with the
 * ProgressHandler. onLoadComplete shows the count and loads currentFolder. loadFolder refills
 * images and asks both the grid and the pop-up to redraw. A tap on a grid cell ends the activity
 * with that cell's path.
 */
package com.drararia.westore.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adapter.ViewHolder;
import album.AlbumFolder;
import image.ImageOptions;

/**
 * Picks a picture from the device: the pictures of one folder in a grid, the folders in a
 * pop-up list. The picked picture's path goes back as "imagePath".
 */
public class AlbumPickerFragment extends BaseFragment {

    PopupWindow folderPopup;
    Dialog progressDialog;
    View anchorView;
    Set<String> folderPaths = new HashSet<String>();
    List<AlbumFolder> folders = new ArrayList<AlbumFolder>();
    int imageCount;
    File currentFolder;
    final Handler handler = new ProgressHandler(this);
    private final List<String> images = new ArrayList<String>();
    private BaseAdapter imageAdapter;
    private BaseAdapter folderAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.album_picker_title);
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album_picker, null);
        anchorView = findViewById(R.id.album_picker_bottom);
        anchorView.setOnClickListener(new ShowFolderPopupClickListener(this));
        GridView grid = (GridView) findViewById(R.id.album_picker_grid);
        imageAdapter = new ImageAdapter();
        grid.setAdapter(imageAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same images list that ImageAdapter counts, so a tap
                // always matches the picture shown in that cell.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("imagePath", images.get(position)));
                activity.finish();
            }
        });
        ListView folderList = (ListView) inflater.inflate(R.layout.album_folder_list, null);
        folderAdapter = new FolderAdapter();
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new FolderItemClickListener(this));
        // The last argument makes the pop-up focusable. Together with the background set below, a
        // touch outside or a back press closes it, and that runs RestoreWindowAlphaListener.
        folderPopup = new PopupWindow(folderList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        folderPopup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        folderPopup.setOnDismissListener(new RestoreWindowAlphaListener(this));
        // Shown before the scan thread starts, so it covers the whole scan.
        progressDialog = ProgressDialog.show(activity, null, getString(R.string.loading));
        new Thread(new ImageFolderScanner(this)).start();
    }

    /**
     * The scan is done: the first folder's pictures show.
     */
    void onLoadComplete() {
        ((TextView) findViewById(R.id.album_picker_count)).setText(getString(R.string.album_picker_count, imageCount));
        // When the scan picked no folder, the grid stays empty and only the count is shown.
        if (currentFolder != null) {
            loadFolder(currentFolder.getAbsolutePath());
        }
    }

    /**
     * Shows the folders found in the folder list.
     */
    void refreshAlbums() {
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the pictures of the folder and closes the folder list.
     */
    void loadFolder(String path) {
        // currentFolder is replaced first, so any later call refers to the folder that is shown
        // now.
        currentFolder = new File(path);
        images.clear();
        // ImageFileFilter keeps names ending in .jpg, .jpeg or .png in any case. File.list returns
        // null when the path is not a readable folder, and then the grid is left empty.
        String[] names = currentFolder.list(new ImageFileFilter(null));
        if (names != null) {
            // Sorting by name gives a fixed order. Upper case sorts before lower case, so
            // IMG_2.jpg comes before img_1.png.
            Arrays.sort(names);
            for (String name : names) {
                images.add(new File(currentFolder, name).getAbsolutePath());
            }
        }
        ((TextView) findViewById(R.id.album_picker_folder)).setText(currentFolder.getName());
        imageAdapter.notifyDataSetChanged();
        // Dismissing only when the pop-up is showing lets onLoadComplete call this method while
        // the pop-up is closed.
        if (folderPopup.isShowing()) {
            folderPopup.dismiss();
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is an ImageView, which is the only kind of
            // view this adapter makes.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The minimum height is a third of the screen width, for example 360 px on a screen
            // 1080 px wide.
            view.setMinimumHeight(getResources().getDisplayMetrics().widthPixels / 3);
            ImageLoader.getInstance().displayImage("file://" + images.get(position), view, ImageOptions.getDisplayOptions());
            return view;
        }
    }

    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row gets a new holder. A reused row brings its holder back through its tag.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.album_folder_item, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The label is the folder's last path part followed by its count, so
            // /sdcard/DCIM/Camera with 12 pictures reads "Camera (12)".
            AlbumFolder folder = folders.get(position);
            ImageView image = (ImageView) holder.getView(R.id.id_item_image);
            image.setTag(folder.getDirPath());
            ImageLoader.getInstance().displayImage("file://" + folder.getFirstImage(), image, ImageOptions.getDisplayOptions());
            ((TextView) holder.getView(R.id.id_item_name)).setText(
                    new File(folder.getDirPath()).getName() + " (" + folder.getImageCount() + ")");
            return convertView;
        }
    }
}
