package com.seldenix.android.storm.common;

import android.util.Log;

import com.seldenix.android.storm.proguard.annotations.DoNotStrip;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class HashAlgorithms {

	private static final String tag = "HashAlgorithms";

	/**
	 * @param offset The offset of the first data will be calculated; a negative value counts from the end of the file.
	 * @param count The data count for generating MD5 digest.
	 * @return The MD5 digest of the part of given file, or null on failure.
	 */
	@DoNotStrip
	public static String getFileMD5(File file, long offset, long count) {
		if (!(file.isFile() && file.exists())) {
			return null;
		}
		final MD5Buffer buffer = new MD5Buffer();
		buffer.init();
		RandomAccessFile raFile = null;
		byte[] block = new byte[4096];
		try {
			raFile = new RandomAccessFile(file, "r");
			long raPos = 0;
			if (offset >= 0) {
				raPos = offset;
				raFile.seek(raPos);
			} else {
				raPos = raFile.length() - Math.abs(offset);
				raFile.seek(raPos);
			}
			int nRead;
			long pos = 0;
			while ((nRead = raFile.read(block)) > 0) {
				long next = pos + nRead;
				if (next > count) {
					long nLeft = count - pos;
					pos += nLeft;
					buffer.update(block, (int)nLeft);
					break;
				}
				buffer.update(block, nRead);
				pos = next;
				if (next >= count) {
					break;
				}
			}
			String digest = buffer.final_();
			if (pos == count) {
				return digest;
			}
			Log.e(tag, "#* EE: calculate file part message digest failed!");
			return null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(raFile);
		}
		return null;
	}

	private native static String oO0oOo0O0O0OoO(String fileName);

	@DoNotStrip
	public static String getFileMD5(String fileName) {
		final File file = new File(fileName);
		return oO0oOo0O0O0OoO(file.getAbsolutePath());
	}

	private native static String oOo0Oo0O0O0OoO(String target);

	public static String md5(String from) {
		return oOo0Oo0O0O0OoO(from);
	}

	private static void closeQuietly(Closeable _closeable) {
		if (_closeable == null) {
			return;
		}
		try {
			_closeable.close();
		} catch (IOException e) {
			// We won't throw again
		}
	}
}
