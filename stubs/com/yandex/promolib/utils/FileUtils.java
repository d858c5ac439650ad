/* Stand-in for the banner library's file helper. */
package com.yandex.promolib.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

	private FileUtils() {
	}

	/** Writes the banner image of the package to the files folder; its path, or null on failure. */
	public static String toReadableFile(Context context, byte[] data, String pkg) {
		File file = new File(context.getFilesDir(), "ypl_banner_" + pkg);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
