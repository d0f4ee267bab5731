package com.quanotec.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;

public class PhotoUtils {

	/**
	 * Writes bitmap as a JPEG file at path and returns that file, or null when it cannot be
	 * written. name is the file's name, which the callers already end path with; mkdirs creates
	 * missing parent directories first.
	 */
	public static File saveBitmap(String path, String name, Bitmap bitmap, boolean mkdirs) {
		File file = new File(path);
		if (mkdirs) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
