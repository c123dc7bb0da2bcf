/*
 * Declares four static native methods with no Java bodies; the class itself holds no state.
 */
package com.seldenix.android.storm.common;

public class PlatformNative {

	public native static byte[] oOo0Oo000O0OoO(String filePath, int[] sizeBuffer);
	public native static String oOo0Oo00O00OoO(String path);
	public native static String oOo0Oo00Oo0OoO(String path);
	public native static void oOo0Oo00oOoOoO(String filePath, int byteSize, byte[] byteData);

}
