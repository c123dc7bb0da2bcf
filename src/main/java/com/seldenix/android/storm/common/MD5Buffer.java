/*
 * Wraps an MD5 state that lives in native memory, reached through a handle kept in an AtomicLong.
 * HashAlgorithms.getFileMD5 uses it in this order: construct, init, update once per block read,
 * then final_. Each public method does nothing, or returns null, once the handle is 0. resetNative
 * sets the handle to 0 and frees the old one, and finalize calls it.
 */
package com.seldenix.android.storm.common;

import android.util.Log;

import com.seldenix.android.storm.proguard.annotations.DoNotStrip;

import java.util.concurrent.atomic.AtomicLong;

public class MD5Buffer {

	private static final String tag = "MD5Buffer";

	/**
	 * A value of 0 means no native state: either none was created or it has been released.
	 */
	private AtomicLong handle = new AtomicLong(0);

	private native static long oOo0Oo00OO0OoO();
	private native static void oOo0oO0oOO0OOo(long md5Buffer);
	private native static void oOo0oO0O0O0OoO(long md5Buffer, byte[] buffer, int length);
	private native static String oO0o0oO0OO0OoO(long md5Buffer);
	private native static void oOo0o0O0O0OoOO(long md5Buffer);

	@DoNotStrip
	public MD5Buffer() {
		handle.set(createNativeHandle());
	}

	private long createNativeHandle() {
		return oOo0Oo00OO0OoO();
	}

	private void initNative(long handle) {
		oOo0oO0oOO0OOo(handle);
	}

	/**
	 * A null buffer or a length of zero or less is logged and skipped, so it never reaches native
	 * code.
	 */
	private void updateNative(long handle, byte[] buffer, int length) {
		if (buffer == null) {
			Log.w(tag, "#* WW: buffer is null!");
			return;
		}
		if (length <= 0) {
			Log.w(tag, "#* WW: length <= 0!");
			return;
		}
		oOo0oO0O0O0OoO(handle, buffer, length);
	}

	private String computeDigest(long handle) {
		return oO0o0oO0OO0OoO(handle);
	}

	/**
	 * Only positive handles are passed to the native free.
	 */
	private void freeNative(long handle) {
		if (handle > 0) {
			oOo0o0O0O0OoOO(handle);
		}
	}

	@DoNotStrip
	public String final_() {
		final long h = handle.get();
		if (h == 0) {
			return null;
		}
		return computeDigest(h);
	}

	@Override
	protected void finalize() throws Throwable {
		resetNative();
		super.finalize();
	}

	@DoNotStrip
	public void init() {
		long h = handle.get();
		if (h != 0) {
			initNative(h);
		}
	}

	@DoNotStrip
	public boolean isValid() {
		return handle.get() != 0;
	}

	@DoNotStrip
	public void resetNative() {
		// getAndSet hands the old handle to only one caller, so a resetNative racing with finalize
		// frees it once.
		long oldHandle = handle.getAndSet(0);
		if (oldHandle != 0) {
			freeNative(oldHandle);
		}
	}

	@DoNotStrip
	public void update(byte[] buffer, int length) {
		long h = handle.get();
		if (h != 0) {
			updateNative(h, buffer, length);
		}
	}
}
