/*
 * Client for the active-tag reader. Each public method sends one command code through the
 * inherited command/status framing and returns one of three things: the status byte, the raw
 * STATUS plus DATA reply, or, for the two tag-data reads, a list of 10-byte tag records cut from
 * the reply.
 */
package com.marktrace.active;

import com.marktrace.util.ReaderAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类名：MR3100API
 * 功能：有源(2.4G)标签读写器
 */
public class MR3100API extends ReaderAPI {
	private static final int AC_IDENTIFY = 0x40;
	private static final int AC_STOP = 0x41;
	private static final int SET_SENSITIVITY = 0x42;
	private static final int GET_SENSITIVITY = 0x43;
	private static final int AC_GET_DATA = 0x44;
	private static final int AC_TAG_DATA = 0x45;

	// 设置IP地址，子网掩码，网关，端口(2字节发送)
	public byte SetIP(String ip, String mask, String gateway, int port) throws IOException {
		// The port goes out as two bytes, high byte first: 9100 is 0x238C, sent as 0x23 then 0x8C.
		return setIP(ip, mask, gateway, (byte) (port >> 8), (byte) port);
	}

	// 开启识别
	public byte AcMultiTagIdentify() throws IOException {
		return status(AC_IDENTIFY);
	}

	// 停止识别
	public byte AcStopWork() throws IOException {
		return status(AC_STOP);
	}

	public byte SetSensitivity(byte sensitivity) throws IOException {
		return status(SET_SENSITIVITY, sensitivity);
	}

	public byte[] GetSensitivity() throws IOException {
		return command(GET_SENSITIVITY);
	}

	public List<byte[]> ActiveGetData() throws IOException {
		return tags(AC_GET_DATA);
	}

	public List<byte[]> GetTagData() throws IOException {
		return tags(AC_TAG_DATA);
	}

	// 每个标签：类型(1byte)+ID(4byte)+数据(5byte)，失败返回null
	private List<byte[]> tags(int cmd) throws IOException {
		byte[] b = command(cmd);
		// command always returns at least the status byte, so b[0] exists even for an empty reply.
		if (b[0] != 0)
			return null;
		List<byte[]> list = new ArrayList<>();
		// Only whole 10-byte records are taken. With the status plus 23 bytes, i runs 1 and 11,
		// giving two records, and the last 3 bytes are left out.
		for (int i = 1; i + 10 <= b.length; i += 10)
			list.add(Arrays.copyOfRange(b, i, i + 10));
		return list;
	}
}
