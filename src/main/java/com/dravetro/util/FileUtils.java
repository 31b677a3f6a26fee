/*
 * File helpers rooted at external storage: the root path, folder creation, recursive size totals
 * with readable formatting, recursive clearing of a folder's contents, and closing of streams that
 * swallows errors.
 */
package com.dravetro.util;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtils {

	/**
	 * 外部存储(SD卡)根目录
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 目录不存在时创建
	 */
	public static void createFolder(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 文件或目录(含子目录)占用的大小, 格式化显示
	 */
	public static String formatFileSize(File file) {
		return formatFileSize(getFileSize(file));
	}

	private static long getFileSize(File file) {
		// A directory's size is the sum of all files under it; listFiles gives null for an
		// unreadable or missing entry, which counts as 0.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 字节数格式化: 0B, 512B, 1.50KB, 2.30MB, 1.00GB
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Example: 1536 is at least 1024 and under 1048576, so it prints as 1.50KB; 512 prints as
		// 512B.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 删除SD卡上某个目录里的全部文件(目录本身保留)
	 */
	public static void deleteAllFile(String folderName) {
		// folderName is relative to the external storage root; a missing folder gives null and
		// nothing happens.
		File[] children = new File(getSDPath(), folderName).listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children go first because File.delete fails on a non-empty directory.
		file.delete();
	}

	/**
	 * 关闭流
	 */
	public static void closeIO(Closeable... closeables) {
		for (Closeable c : closeables) {
			if (c != null) {
				try {
					// A failure is logged and the loop goes on, so the remaining streams are still
					// closed.
					c.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
