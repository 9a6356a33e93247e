/*
 * Accepts names ending in .jpg, .jpeg or .png whatever their case, so PHOTO.JPG passes and
 * photo.gif does not.
 */
package com.drararia.westore.activity.account;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Pictures (jpg, jpeg, png) of a folder.
 */
class ImageFileFilter implements FilenameFilter {
	final ImageFolderScanner scanner;

	ImageFileFilter(ImageFolderScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public boolean accept(File dir, String name) {
		String lower = name.toLowerCase();
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
	}
}
