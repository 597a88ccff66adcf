/*
 * Trims, then splits on runs of whitespace: " beep  2 " gives [beep, 2], and blank input gives one
 * empty string.
 */
package cn.com.selberel.util;

public class UPSCmdutils {
	public static String[] cmdStringtoArray(String cmd) {
		return cmd.trim().split("\\s+");
	}
}
