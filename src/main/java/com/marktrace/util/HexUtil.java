/*
 * Renders reader bytes as unsigned decimal: {0x1E, (byte) 0xFF} becomes "30 255".
 */
package com.marktrace.util;

/**
 * 类名：HexUtil
 * 功能：读写器返回字节的十进制显示
 */
public class HexUtil {

	// 无符号值 0..255
	public static int hexTo10(byte b) {
		return b & 0xFF;
	}

	// 每个字节的无符号值，以空格分隔
	public static String hexTo10(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			// The separator goes only between bytes, so there is no trailing space.
			if (s.length() > 0)
				s.append(' ');
			s.append(hexTo10(x));
		}
		return s.toString();
	}

	// int 的低字节
	public static byte IntToHex(int i) {
		return (byte) i;
	}
}
