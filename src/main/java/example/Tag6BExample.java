/*
 * Demonstration routines that drive a reader over TCP for ISO 6B tags: inventory, reading and
 * writing by address or by UID, locking, and lock-status queries. Each routine builds its own API
 * object, connects, sends one command, treats a zero first status byte as success, prints the
 * result and closes the connection. Multi-tag commands return only a status, and the tag records
 * are then fetched with GetTagData on the same object, so that call must follow a successful
 * command. Only the inventory routine is started from main.
 */
package example;

import com.marktrace.uhf.MR6100API;
import com.marktrace.util.HexUtil;

import java.io.IOException;
import java.util.List;

import org.apache.commons.codec.binary.Hex;

public class Tag6BExample {
	// 6B标签盘存
	public static void IsoMultiTagIdentify() throws IOException {
		MR6100API m6 = new MR6100API();
		// This reconnects and inventories on every pass. The loop has no exit, so the method ends
		// only by an exception, which closes the last connection.
		try {
			do {
				// When the connection fails, nothing is printed and the next pass tries again at
				// once.
				if (m6.TcpConnectReader("192.168.1.200", 100)) {
					byte[] b = m6.IsoMultiTagIdentify();
					// Only the first byte of the response is checked. On success the tag records
					// are fetched separately rather than read from this array.
					if (b[0] == 0) {
						List<byte[]> rb = m6.GetTagData();
						for (byte[] bc : rb) {
							// Each record is laid out as a length byte, an antenna byte, and then
							// the data. The length counts the antenna byte, so the data is len - 1
							// bytes long. For example, the record {5, 1, a, b, c, d} gives antenna
							// 1 and the four bytes a..d copied from index 2.
							int len = bc[0], ant = bc[1];
							byte[] data = new byte[len - 1];
							System.arraycopy(bc, 2, data, 0, data.length);
							System.out.println("天线：" + ant + "  UID:" + Hex.encodeHexString(data).toUpperCase());
						}
					} else
						System.out.println("读卡失败:" + HexUtil.hexTo10(b));
				}
			} while (true);
		} finally {
			m6.TcpCloseConnect();
		}
	}

	// 6B标签读卡
	public static void IsoMultiTagRead() throws IOException {
		MR6100API m6 = new MR6100API();

		if (m6.TcpConnectReader("192.168.1.200", 100)) {
			byte[] b = m6.IsoMultiTagRead((byte) 0x03);
			if (b[0] == 0) {
				// The records are read in the same layout as in the inventory, with the length
				// byte first and the antenna second.
				List<byte[]> rb = m6.GetTagData();
				for (byte[] bc : rb) {
					int len = bc[0], ant = bc[1];
					byte[] data = new byte[len - 1];
					System.arraycopy(bc, 2, data, 0, data.length);
					System.out.println("天线：" + ant + "  DATA:" + Hex.encodeHexString(data).toUpperCase());
				}
			} else
				System.out.println("读卡失败:" + HexUtil.hexTo10(b));
		}
		// The close is called whether or not the connect succeeded.
		m6.TcpCloseConnect();
	}

	// 6B标签写数据
	public static void IsoWrite() throws IOException {
		MR6100API m6 = new MR6100API();

		if (m6.TcpConnectReader("192.168.1.200", 100)) {
			byte b = m6.IsoWrite((byte) 8,(byte)9);
			if (b == 0)
				System.out.println("写卡成功");
			else
				System.out.println("写卡失败:" + HexUtil.hexTo10(b));
		}
		m6.TcpCloseConnect();
	}

	// 6B根据UID读标签数据
	public static void IsoReadWithUID() throws IOException {
		MR6100API m6 = new MR6100API();

		if (m6.TcpConnectReader("192.168.1.200", 100)) {
			byte[] uid = new byte[] { (byte) 0xE0, 0x04, 0, 0, 0x77, 0x7D, 0x26, 0x06 };
			// The UID is a fixed eight-byte array written into the code. The result of this call
			// holds the data directly, and GetTagData is not used.
			byte[] b = m6.IsoReadWithUID(uid, (byte) 1);
			if (b[0] == 0) {
				// The response is a status byte, then an antenna byte, then exactly eight data
				// bytes starting at index 2.
				int ant = HexUtil.hexTo10(b[1]);
				byte[] data = new byte[8];
				System.arraycopy(b, 2, data, 0, data.length);
				System.out.println("读卡成功 天线号:" + ant + "  DATA:" + Hex.encodeHexString(data).toUpperCase());
			} else
				System.out.println("读卡失败:" + HexUtil.hexTo10(b[0]));
		}
		m6.TcpCloseConnect();
	}

	// 6B根据UID写标签数据
	public static void IsoWriteWithUID() throws IOException {
		MR6100API m6 = new MR6100API();

		if (m6.TcpConnectReader("192.168.1.200", 100)) {
			byte[] uid = new byte[] { (byte) 0xE0, 0x04, 0, 0, 0x77, 0x7D, 0x26, 0x06 };
			byte b = m6.IsoWriteWithUID(uid, (byte)8,(byte)9);
			if (b == 0)
				System.out.println("写卡成功");
			else
				System.out.println("写卡失败:" + HexUtil.hexTo10(b));
		}
		m6.TcpCloseConnect();
	}

	// 6B标签锁卡
	public static void IsoLock() throws IOException {
		MR6100API m6 = new MR6100API();

		if (m6.TcpConnectReader("192.168.1.200", 100)) {
			byte b = m6.IsoLock((byte)9);
			if (b == 0)
				System.out.println("锁卡成功");
			else
				System.out.println("锁卡失败:" + HexUtil.hexTo10(b));
		}
		m6.TcpCloseConnect();
	}

	// 6B标签查询锁卡状态
	public static void IsoQueryLock() throws IOException {
		MR6100API m6 = new MR6100API();

		if (m6.TcpConnectReader("192.168.1.200", 100)) {
			// The response carries the status in b[0] and the lock state in b[1]. Only b[1] is
			// printed on success.
			byte[] b = m6.IsoQueryLock((byte) 8);
			if (b[0] == 0) {
				System.out.println("锁卡状态:" + HexUtil.hexTo10(b[1]));
			} else
				System.out.println("锁卡失败:" + HexUtil.hexTo10(b[0]));
		}
		m6.TcpCloseConnect();
	}

	// 6B根据UID锁卡
	public static void IsoLockWithUID() throws IOException {
		MR6100API m6 = new MR6100API();

		if (m6.TcpConnectReader("192.168.1.200", 100)) {
			byte[] uid = new byte[] { (byte) 0xE0, 0x04, 0, 0, 0x77, 0x7D, 0x26, 0x06 };
			byte b = m6.IsoLockWithUID(uid, (byte)9);
			if (b == 0)
				System.out.println("锁卡成功");
			else
				System.out.println("锁卡失败:" + HexUtil.hexTo10(b));
		}
		m6.TcpCloseConnect();
	}

	// 6B根据UID查询标签锁状态
	public static void IsoQueryLockWithUID() throws IOException {
		MR6100API m6 = new MR6100API();

		if (m6.TcpConnectReader("192.168.1.200", 100)) {
			byte[] uid = new byte[] { (byte) 0xE0, 0x04, 0, 0, 0x77, 0x7D, 0x26, 0x06 };
			// As with the other UID calls, the status is in b[0] and the value that follows is in
			// b[1].
			byte[] b = m6.IsoQueryLockWithUID(uid, (byte) 0x02);
			if (b[0] == 0)
				System.out.println("锁卡成功" + b[1]);
			else
				System.out.println("锁卡失败:" + HexUtil.hexTo10(b));
		}
		m6.TcpCloseConnect();
	}
	
	public static void main(String[] args) throws IOException {
		// Only the inventory routine runs. Because its loop never ends on its own, main returns
		// only by an exception.
		IsoMultiTagIdentify();
	}
}
