/*
 * File helpers for the external-storage folder PATH: checking that the card is mounted, creating
 * the folder, copying a stream to a file and extracting a zip into the folder. SplashActivity uses
 * them in that order on a first start.
 */
package com.milera.work.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {
	/**
	 * Computed once when the class loads, from the external storage root plus "/work".
	 */
	public static String PATH = Environment.getExternalStorageDirectory()
			.getPath() + "/work";

	public static void initDir() {
		Log.d("", PATH);
		File dir = new File(PATH);
		if (!dir.exists()) {
			Log.d("", dir.mkdirs() + "+++++++++++++");
		}
	}

	/**
	 * Copies the stream in 8192-byte chunks and truncates any existing file. IOExceptions during
	 * read or write are logged and give false, while failing to open the target throws to the
	 * caller.
	 */
	public static boolean moveFile(InputStream is, File newLocation)
			throws IOException {
		BufferedOutputStream writer = new BufferedOutputStream(
				new FileOutputStream(newLocation, false));
		try {
			byte[] buff = new byte[8192];
			int numChars;
			while ((numChars = is.read(buff, 0, buff.length)) != -1) {
				writer.write(buff, 0, numChars);
			}
			writer.flush();
			return true;
		} catch (IOException ex) {
			Log.w("", ex);
			return false;
		} finally {
			try {
				if (is != null) {
					writer.close();
					is.close();
				}
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Writes each entry's bytes, 8 KB at a time, to a file under PATH named by the entry; both
	 * streams are closed even when a copy fails, and exceptions reach the caller.
	 */
	public static void unzip(String zipFilePath, String unzipDirectory) throws Exception {
		File file  = new File(zipFilePath);
		ZipFile zipFile = new ZipFile(file);
		Enumeration<? extends ZipEntry> zipEnum = zipFile.entries();
		ZipEntry entry = null;
		String szName = "";

		System.out.println("name\t\t\tsize\t\t\tcompressedSize\t\t\tisDirectory");
		while (zipEnum.hasMoreElements()) {
			entry = zipEnum.nextElement();
			szName = entry.getName();
			// The name is turned into ISO-8859-1 bytes and decoded again with the platform default
			// charset.
			szName = new String(szName.getBytes("ISO8859_1"));
			InputStream in = zipFile.getInputStream(entry);
			// 构建目的文件
			OutputStream out = new FileOutputStream(new File(PATH + "/" + szName));
			byte[] buffer = new byte[1024 * 8];
			int readLen = 0;
			try {
				while ((readLen = in.read(buffer, 0, buffer.length)) != -1) {
					out.write(buffer, 0, readLen);
				}
				out.flush();
			} finally {
				in.close();
				out.close();
			}
		}
		zipFile.close();
	}

	public static boolean isExists(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * True only when the storage state is MEDIA_MOUNTED, which means readable and writable; a
	 * read-only mount counts as absent.
	 */
	public static boolean checkSDcard() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
}
