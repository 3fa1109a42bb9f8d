/*
 * Helpers that check for external storage and create the directories and files PhotoUtils writes
 * to.
 */
package com.company.seektrain.utils;

import java.io.File;
import java.io.IOException;

import android.os.Environment;

public class FileUtils {

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void createDirFile(String path) {
		// mkdirs creates any missing parent directories, and its false result, which includes the
		// case where the directory already exists, is ignored.
		new File(path).mkdirs();
	}

	/** 创建文件，已存在时返回该文件，失败时返回 null */
	public static File createNewFile(String path) {
		File file = new File(path);
		try {
			if (!file.exists() && !file.createNewFile()) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return file;
	}
}
