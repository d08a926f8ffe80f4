/*
 * Copies assets into the file system, unpacks zip archives, saves streams and bitmaps to files,
 * and empties directories. Every stream copy goes through the shared 8 KB loop in write, and the
 * file-writing helpers create parent directories first.
 */
package com.ph.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

public class FileUtil {

	/** 应用私有的数据目录(绝对路径) */
	public static String getAppDataDir(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 把 assets 中的文件或目录 assetPath 复制到 destDir/assetPath，
	 * 例如 ("www/www.zip", dir) 得到 dir/www/www.zip。
	 */
	public static void CopyAssetsDir(String assetPath, String destDir, Context context) throws IOException {
		AssetManager assets = context.getAssets();
		String[] children = assets.list(assetPath);
		// AssetManager.list gives no children for a plain file, so that file is copied directly. A
		// directory recurses on each child path, which keeps the asset path under destDir.
		if (children == null || children.length == 0) {
			copyFile(assets.open(assetPath), new File(destDir, assetPath));
			return;
		}
		for (int i = 0; i < children.length; i++) {
			CopyAssetsDir(assetPath + "/" + children[i], destDir, context);
		}
	}

	/**
	 * 解压到 destDir。只读未加密的 zip(java.util.zip 不能解密)，password 不使用：
	 * 这里的网页包都是不加密的。
	 */
	public static void unzip(String zipFile, String destDir, String password) throws IOException {
		unzip(new File(zipFile), destDir, password);
	}

	public static void unzip(File zipFile, String destDir, String password) throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				// Each entry name is resolved under destDir, so nested paths recreate the
				// archive's folder layout.
				File out = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(out);
					// write stops at the end of the current entry, so zin stays positioned for the
					// next getNextEntry.
					write(zin, fos);
					fos.close();
				}
			}
		} finally {
			zin.close();
		}
	}

	/** 写入文件(父目录不存在时创建)并关闭输入流 */
	public static void saveStreamAsFile(InputStream in, File file) throws IOException {
		copyFile(in, file);
	}

	public static void copyFile(InputStream in, File file) throws IOException {
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				write(in, out);
			} finally {
				out.close();
			}
		} finally {
			// The input is closed even when creating the directory or the output file fails.
			in.close();
		}
	}

	/** 存为 PNG，父目录不存在时创建 */
	public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** 删除目录下的所有内容，目录本身保留 */
	public static void clearDir(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (int i = 0; i < children.length; i++) {
			// Children are emptied before they are deleted, because File.delete removes only empty
			// directories. listFiles returns null for a plain file, which ends the recursion.
			clearDir(children[i]);
			children[i].delete();
		}
	}

	private static void write(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
