/*
 * Holds string constants naming the app's own push-related permissions, each prefixed with the
 * package name, for code that needs to refer to them.
 */
package com.caldedex.wufawutian;

public final class Manifest
{
	public static final class permission
	{
		public static final String MIPUSH_RECEIVE = "com.caldedex.wufawutian.permission.MIPUSH_RECEIVE";
		public static final String PROCESS_PUSH_MSG = "com.caldedex.wufawutian.permission.PROCESS_PUSH_MSG";
		public static final String PUSH_PROVIDER = "com.caldedex.wufawutian.permission.PUSH_PROVIDER";
		public static final String PUSH_WRITE_PROVIDER = "com.caldedex.wufawutian.permission.PUSH_WRITE_PROVIDER";
	}
}
