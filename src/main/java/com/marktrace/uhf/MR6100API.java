/*
 * UHF reader client covering settings (RF power, frequency, antennas, IO ports, ID buffer) and 6B
 * and 6C tag commands. Each method is a thin wrapper that packs its arguments into the DATA bytes
 * of one inherited command call. Inventory and multi-tag reads fill the reader's ID buffer, which
 * GetTagData then fetches and splits into records. The UID and password forms put the UID or the
 * access password in front of the other DATA bytes through join.
 */
package com.marktrace.uhf;

import com.marktrace.util.ReaderAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类名：MR6100API
 * 功能：超高频读写器：读写器设置，6B标签，6C(EPC Gen2)标签，ID缓存
 *   byte 返回值为状态：0 成功，非0 为读写器的错误码
 *   byte[] 返回值：b[0] 为状态，其后为数据
 */
public class MR6100API extends ReaderAPI {
	private static final int GET_TAG_DATA = 0x05;
	private static final int CLEAR_ID_BUFFER = 0x06;
	private static final int SET_RF_POWER = 0x10;
	private static final int GET_RF_POWER = 0x11;
	private static final int SET_FREQUENCY = 0x12;
	private static final int GET_FREQUENCY = 0x13;
	private static final int SET_ANTENNA = 0x14;
	private static final int QUERY_ANTENNA = 0x15;
	private static final int SET_OUT_PORT = 0x16;
	private static final int GET_IN_PORT = 0x17;
	private static final int ISO_IDENTIFY = 0x20;
	private static final int ISO_READ = 0x21;
	private static final int ISO_WRITE = 0x22;
	private static final int ISO_LOCK = 0x23;
	private static final int ISO_QUERY_LOCK = 0x24;
	private static final int ISO_READ_UID = 0x25;
	private static final int ISO_WRITE_UID = 0x26;
	private static final int ISO_LOCK_UID = 0x27;
	private static final int ISO_QUERY_LOCK_UID = 0x28;
	private static final int GEN2_INVENTORY = 0x30;
	private static final int GEN2_READ = 0x31;
	private static final int GEN2_INVENTORY_STOP = 0x32;
	private static final int GEN2_WRITE = 0x33;
	private static final int GEN2_SECURED_READ = 0x34;
	private static final int GEN2_SECURED_WRITE = 0x35;
	private static final int GEN2_SECURED_LOCK = 0x36;

	// 设置IP地址，子网掩码，网关
	public byte SetIP(String ip, String mask, String gateway) throws IOException {
		return setIP(ip, mask, gateway);
	}

	// 4个天线的输出功率
	public byte SetRfPower(byte[] power) throws IOException {
		// The array is sent as is, one byte per antenna, and its length is not checked here.
		return status(SET_RF_POWER, power);
	}

	public byte[] GetRfPower() throws IOException {
		return command(GET_RF_POWER);
	}

	public byte SetFrequency(int frequency) throws IOException {
		// Only the low byte of frequency is sent, so 257 goes out as 1.
		return status(SET_FREQUENCY, (byte) frequency);
	}

	public byte[] GetFrequency() throws IOException {
		return command(GET_FREQUENCY);
	}

	// 天线1~4 是否工作，按位发送
	public byte SetAntenna(boolean a, boolean b, boolean c, boolean d) throws IOException {
		// Antenna 1 maps to bit 0 and antenna 4 to bit 3: true, false, true, false gives 1|4 =
		// 0x05.
		return status(SET_ANTENNA, (byte) ((a ? 1 : 0) | (b ? 2 : 0) | (c ? 4 : 0) | (d ? 8 : 0)));
	}

	// 应答数据：工作状态，连接状态，各按位表示天线1~4
	public AntStatusItem QueryAntenna() throws IOException {
		byte[] b = command(QUERY_ANTENNA);
		AntStatusItem at = new AntStatusItem();
		at.query_success = b[0];
		// b[1] and b[2] are read only on status 0, so a failed query returns an item whose antenna
		// flags are all false.
		if (b[0] == 0) {
			// Example: b[1] = 0x05 sets workant_a and workant_c only.
			at.workant_a = (b[1] & 1) != 0;
			at.workant_b = (b[1] & 2) != 0;
			at.workant_c = (b[1] & 4) != 0;
			at.workant_d = (b[1] & 8) != 0;
			at.antStat_a = (b[2] & 1) != 0;
			at.antStat_b = (b[2] & 2) != 0;
			at.antStat_c = (b[2] & 4) != 0;
			at.antStat_d = (b[2] & 8) != 0;
		}
		return at;
	}

	public byte SetOutPort(int port, int level) throws IOException {
		// port and level are each cut to their low byte.
		return status(SET_OUT_PORT, (byte) port, (byte) level);
	}

	public byte[] GetInPort(int port) throws IOException {
		return command(GET_IN_PORT, (byte) port);
	}

	public byte ClearIDBuffer() throws IOException {
		return status(CLEAR_ID_BUFFER);
	}

	// ID缓存，每条记录：[LEN, 天线, 数据...]，LEN 为天线与数据的字节数
	public List<byte[]> GetTagData() throws IOException {
		byte[] b = command(GET_TAG_DATA);
		List<byte[]> list = new ArrayList<>();
		// Each record begins with its unsigned LEN, so the next one starts LEN+1 bytes on. After
		// the status, [9, 1, eight data bytes] yields one record spanning b[1..10], and the loop
		// ends when i reaches b.length.
		for (int i = 1; i < b.length; i += (b[i] & 0xFF) + 1)
			list.add(Arrays.copyOfRange(b, i, i + (b[i] & 0xFF) + 1));
		return list;
	}

	// 6B盘存，每个标签的UID存入ID缓存
	public byte[] IsoMultiTagIdentify() throws IOException {
		return command(ISO_IDENTIFY);
	}

	// 6B读卡，每个标签从地址 address 起的8字节存入ID缓存
	public byte[] IsoMultiTagRead(byte address) throws IOException {
		return command(ISO_READ, address);
	}

	// 写所有看到的6B标签的一个字节
	public byte IsoWrite(byte address, byte value) throws IOException {
		return status(ISO_WRITE, address, value);
	}

	// 锁定所有看到的6B标签的一个字节
	public byte IsoLock(byte address) throws IOException {
		return status(ISO_LOCK, address);
	}

	// 第一个6B标签一个字节的锁状态：b[1] 1 已锁 0 未锁
	public byte[] IsoQueryLock(byte address) throws IOException {
		return command(ISO_QUERY_LOCK, address);
	}

	// 返回值：b[0] 状态，b[1] 天线，b[2..9] 从地址 address 起的8字节
	public byte[] IsoReadWithUID(byte[] uid, byte address) throws IOException {
		// DATA is the UID followed by the address byte; the UID length is whatever the caller
		// passes.
		return command(ISO_READ_UID, join(uid, address));
	}

	public byte IsoWriteWithUID(byte[] uid, byte address, byte value) throws IOException {
		// DATA is the UID, then the address, then the value.
		return status(ISO_WRITE_UID, join(uid, address, value));
	}

	public byte IsoLockWithUID(byte[] uid, byte address) throws IOException {
		return status(ISO_LOCK_UID, join(uid, address));
	}

	public byte[] IsoQueryLockWithUID(byte[] uid, byte address) throws IOException {
		return command(ISO_QUERY_LOCK_UID, join(uid, address));
	}

	// 6C盘存，每个标签的EPC存入ID缓存
	public byte[] Gen2MultiTagInventory() throws IOException {
		return command(GEN2_INVENTORY);
	}

	/**
	 * 6C读卡，每个标签的EPC和TID存入ID缓存
	 *   input：[EPC字数, TID起始字(2字节), TID字数, ...]
	 */
	public byte[] Gen2MultiTagRead(byte[] param) throws IOException {
		// param goes out unchanged as DATA.
		return command(GEN2_READ, param);
	}

	public byte Gen2MultiTagInventoryStop() throws IOException {
		return status(GEN2_INVENTORY_STOP);
	}

	// 写所有看到的6C标签：区，起始字，数据
	public byte Gen2MutiTagWrite(byte bank, byte word, byte[] data) throws IOException {
		// DATA is bank, start word, then the data bytes; the data length decides how many bytes
		// are written.
		return status(GEN2_WRITE, join(new byte[] { bank, word }, data));
	}

	// 以访问密码读第一个6C标签：区，起始字，字数
	public byte[] Gen2SecuredRead(byte[] password, byte bank, byte word, byte words) throws IOException {
		// DATA is the password bytes, then bank, start word and word count.
		return command(GEN2_SECURED_READ, join(password, bank, word, words));
	}

	public byte Gen2SecuredWrite(byte[] password, byte bank, byte word, byte[] data) throws IOException {
		// The nested join gives password, bank, word, then the data bytes.
		return status(GEN2_SECURED_WRITE, join(join(password, bank, word), data));
	}

	public byte Gen2SecuredLock(byte[] password, byte bank, byte state) throws IOException {
		// DATA is the password, then bank, then lock state.
		return status(GEN2_SECURED_LOCK, join(password, bank, state));
	}
}
