/*
 * Exposes one native int-returning entry point, loading its library on class initialization.
 */
package com.common.videomakingtenmb;

public class videomakingcallingclass {

	static {
		System.loadLibrary("vidtenmb");
	}

	public static native int videomakingfunc(String... args);

}
