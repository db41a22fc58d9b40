/*
 * Base for the reader clients. It owns one TCP socket and turns each command into a request frame,
 * blocks for the reply frame, checks it, and returns STATUS plus DATA. Subclasses build every
 * operation from command and status, using join to assemble DATA. TcpConnectReader must succeed
 * before any command, because command uses the socket field directly.
 */
package com.marktrace.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * 类名：ReaderAPI
 * 功能：两种读写器共用的部分：TCP连接，帧的收发，固件版本，复位，IP地址
 *   请求帧：0xA5, LEN(2字节), CMD, DATA..., CHK
 *   应答帧：0xA5, LEN(2字节), CMD, STATUS, DATA..., CHK
 *   LEN：其后的字节数(含CHK)，CHK：之前所有字节的异或
 */
public class ReaderAPI {
	protected static final int GET_VERSION = 0x01;
	protected static final int RESET = 0x02;
	protected static final int SET_IP = 0x03;
	protected static final int GET_IP = 0x04;

	private Socket socket;

	/**
	 * 连接读写器，系统属性 reader.host / reader.port 设定时代替 ip / port
	 * 几秒内无应答返回false
	 */
	public boolean TcpConnectReader(String ip, int port) {
		// Any earlier connection is closed first, so one instance holds at most one socket.
		TcpCloseConnect();
		Socket s = new Socket();
		try {
			// Connecting waits up to 3 s. The 5 s read timeout then makes a silent reader raise an
			// IOException from command instead of blocking.
			s.connect(new InetSocketAddress(System.getProperty("reader.host", ip), Integer.getInteger("reader.port", port)), 3000);
			s.setSoTimeout(5000);
			// socket is set only after the connect succeeds, so a failed attempt leaves it null.
			socket = s;
			return true;
		} catch (IOException e) {
			close(s);
			return false;
		}
	}

	// 关闭连接，未连接时无影响
	public void TcpCloseConnect() {
		if (socket != null)
			close(socket);
		socket = null;
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	/**
	 * 发送一条命令，返回 STATUS + DATA
	 * 连接断开或应答帧有误时抛出IOException
	 */
	protected byte[] command(int cmd, byte... data) throws IOException {
		byte[] f = new byte[data.length + 5];
		f[0] = (byte) 0xA5;
		// LEN counts CMD, DATA and CHK, so 2 data bytes give LEN 4, sent as 0x00 0x04.
		f[1] = (byte) ((data.length + 2) >> 8);
		f[2] = (byte) (data.length + 2);
		f[3] = (byte) cmd;
		System.arraycopy(data, 0, f, 4, data.length);
		f[f.length - 1] = xor(f, f.length - 1);
		socket.getOutputStream().write(f);

		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] r = new byte[3];
		in.readFully(r);
		// LEN is read as an unsigned big-endian 16-bit value, and exactly that many bytes follow.
		// Each call therefore consumes one whole reply and the next frame starts aligned.
		int len = (r[1] & 0xFF) << 8 | r[2] & 0xFF;
		r = Arrays.copyOf(r, len + 3);
		in.readFully(r, 3, len);
		// len < 3 rejects a reply too short to hold CMD, STATUS and CHK. A reply carrying another
		// command code also fails.
		if (r[0] != (byte) 0xA5 || len < 3 || r[3] != (byte) cmd || xor(r, r.length - 1) != r[r.length - 1])
			throw new IOException("应答帧错误");
		// Header, CMD and CHK are stripped: for a 9-byte reply the result is bytes 4 to 7.
		return Arrays.copyOfRange(r, 4, r.length - 1);
	}

	// 只取 STATUS
	protected byte status(int cmd, byte... data) throws IOException {
		return command(cmd, data)[0];
	}

	private static byte xor(byte[] b, int n) {
		byte x = 0;
		for (int i = 0; i < n; i++)
			x ^= b[i];
		return x;
	}

	// 两段字节连接
	protected static byte[] join(byte[] a, byte... b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/**
	 * 获取固件版本
	 *   返回值：b[0]：状态 b[1].b[2]：版本号
	 */
	public byte[] getFirmwareVersion() throws IOException {
		return command(GET_VERSION);
	}

	// 复位读写器，返回状态
	public byte ResetReader() throws IOException {
		return status(RESET);
	}

	/**
	 * 获取IP
	 *   返回值：b[0]：状态 b[1..4]：IP地址 b[5..8]：子网掩码 b[9..12]：网关 b[13..14]：端口
	 */
	public byte[] GetIP() throws IOException {
		return command(GET_IP);
	}

	// 设置IP地址，子网掩码，网关，其后为端口(可无)
	protected byte setIP(String ip, String mask, String gateway, byte... port) throws IOException {
		return status(SET_IP, join(join(address(ip), address(mask)), join(address(gateway), port)));
	}

	private static byte[] address(String s) throws IOException {
		return InetAddress.getByName(s).getAddress();
	}
}
