/*
 * Runnable that queries the media store for JPEG and PNG images sorted by modification date and
 * adds one album.AlbumFolder to the picker's folders for each distinct parent directory. For each
 * new directory it records the first image found, counts the files that pass ImageFileFilter, and
 * adds that count to picker.imageCount. The first directory found becomes picker.currentFolder.
 * When the scan ends it closes the cursor, sets folderPaths to null and sends an empty message to
 * the picker's handler.
 */
package com.drararia.westore.activity.account;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Scan image folders and file counts.
 */
class ImageFolderScanner implements Runnable {
    final AlbumPickerFragment picker;

    ImageFolderScanner(AlbumPickerFragment picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = picker.activity.getContentResolver();
        Cursor cursor = cr.query(uri,
                null, "mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);


        boolean firstFolder = true;

        String firstImagePath = null;

        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

            if (firstImagePath == null) {
                firstImagePath = path;
            }

            File parentFile = new File(path).getParentFile();
            if (parentFile == null) continue;

            String dirPath = parentFile.getAbsolutePath();
            // folderPaths skips directories already seen, so a directory holding many images is
            // listed and counted once.
            if (picker.folderPaths.contains(dirPath)) continue;

            picker.folderPaths.add(dirPath);

            album.AlbumFolder albumFolder = new album.AlbumFolder();
            albumFolder.setDirPath(dirPath);
            albumFolder.setFirstImage(path);

            String[] names = parentFile.list(new ImageFileFilter(this));
            int count = names != null ? names.length : 0;
            picker.imageCount += count;
            albumFolder.setImageCount(count);

            picker.folders.add(albumFolder);

            if (firstFolder) {
                picker.currentFolder = parentFile;
                firstFolder = false;
            }
        }

        cursor.close();

        picker.folderPaths = null;

        picker.handler.sendEmptyMessage(272);
    }
}
