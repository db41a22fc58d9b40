/*
 * Demonstration routines for 6C (EPC Gen2) tags over a TCP reader connection. They cover a
 * continuous inventory, a multi-tag read that returns EPC and TID, plain writes, and
 * password-protected reads, writes and locks. Each routine connects, sends one command, treats a
 * zero status byte as success, prints, and closes. The class is also a Thread, and its run method
 * keeps calling the inventory routine. That routine loops until an exception and closes its
 * connection in its finally block.
 */
package example;

import com.marktrace.uhf.MR6100API;
import com.marktrace.util.HexUtil;

import java.io.IOException;
import java.util.List;

import org.apache.commons.codec.binary.Hex;

public class Tag6CExample extends Thread {
	// 6C标签盘存
	public static void Gen2MultiTagInventory() throws IOException {
		MR6100API m6 = new MR6100API();
		if (m6.TcpConnectReader("192.168.1.200", 100)) {
			try {
				// The buffer is cleared only once, before the loop, and not on each pass.
				m6.ClearIDBuffer();
				do {
					byte[] b1 = m6.Gen2MultiTagInventory();
					if (b1[0] == 0) {
						List<byte[]> rb = m6.GetTagData();
						System.out.println(rb);
						for (byte[] bc : rb) {
							// Records share the 6B layout: a length byte that counts the antenna
							// byte plus the data, the antenna, then the data from index 2. For
							// example, a length of 13 yields 12 EPC bytes.
							int len = bc[0], ant = bc[1];
							byte[] data = new byte[len - 1];
							System.arraycopy(bc, 2, data, 0, data.length);
							System.out.println("天线：" + ant + "  EPC:" + Hex.encodeHexString(data).toUpperCase());
						}
					} else
						System.out.println("读卡失败:" + HexUtil.hexTo10(b1));
				} while (true);
			} finally {
				m6.TcpCloseConnect();
			}
		}
	}

	// 6C标签读卡
	public static void Gen2MultiTagRead() throws IOException {
		MR6100API m6 = new MR6100API();
		if (m6.TcpConnectReader("192.168.1.200", 100)) {
			byte[] epc = new byte[] { 0x06, 0, 0, 0x02, 0x06, 0, 0, 0, 0 };
			// The read returns only a status. The records are then fetched with GetTagData.
			byte[] b = m6.Gen2MultiTagRead(epc);
			if (b[0] == 0) {
				List<byte[]> rb = m6.GetTagData();
				for (byte[] bc : rb) {
					int ant = bc[1];
					// The split here is fixed rather than taken from bc[0]: 12 EPC bytes are taken
					// from index 2, then 4 TID bytes from index 14. Each record must therefore
					// hold at least 18 bytes.
					byte[] data = new byte[12];
					byte[] tid = new byte[4];
					System.arraycopy(bc, 2, data, 0, data.length);
					System.arraycopy(bc, 2 + data.length, tid, 0, tid.length);
					System.out.println("天线：" + ant + "  EPC:" + Hex.encodeHexString(data) + "  TID:" + Hex.encodeHexString(tid));
				}
			} else
				System.out.println("读卡失败:" + HexUtil.hexTo10(b));
			// The inventory is stopped after a failed read too.
			m6.Gen2MultiTagInventoryStop();
		}
		m6.TcpCloseConnect();
	}

	// 6C标签写数据
	public static void Gen2MutiTagWrite() throws IOException {
		MR6100API m6 = new MR6100API();
		if (m6.TcpConnectReader("192.168.1.200", 100)) {
			byte b = m6.Gen2MutiTagWrite((byte) 3, (byte) 0x02, new byte[] { 0x31, 0x29 });
			if (b == 0)
				System.out.println("写卡成功");
			else
				System.out.println("写卡失败:" + HexUtil.hexTo10(b));
		}
		m6.TcpCloseConnect();
	}

	// 6C标签密码读数据
	public static void Gen2SecuredRead() throws IOException {
		MR6100API m6 = new MR6100API();
		if (m6.TcpConnectReader("192.168.1.200", 100)) {
			byte[] b = m6.Gen2SecuredRead(new byte[4], (byte) 0x03, (byte) 0x02, (byte)0x04);
			if (b[0] == 0) {
				byte[] data = new byte[4];
				// This response has no antenna byte. The status is at index 0, and four data bytes
				// follow from index 1.
				System.arraycopy(b, 1, data, 0, data.length);
				System.out.println("读卡成功" + Hex.encodeHexString(data).toUpperCase());
			} else
				System.out.println("读卡失败:" + HexUtil.hexTo10(b[0]));
		}
		m6.TcpCloseConnect();
	}

	// 6C标签密码写数据
	public static void Gen2SecuredWrite() throws IOException {
		MR6100API m6 = new MR6100API();
		if (m6.TcpConnectReader("192.168.1.200", 100)) {
			byte b = m6.Gen2SecuredWrite(new byte[4], (byte) 0x03, (byte) 0x02, new byte[] { 0x01, 0x02, 0x02 });
			if (b == 0)
				System.out.println("读卡成功");
			else
				System.out.println("读卡失败:" + HexUtil.hexTo10(b));
		}
		m6.TcpCloseConnect();
	}

	// 6C标签密码锁卡
	public static void Gen2SecuredLock() throws IOException {
		MR6100API m6 = new MR6100API();
		if (m6.TcpConnectReader("192.168.1.200", 100)) {
			byte b = m6.Gen2SecuredLock(new byte[4], (byte) 0x00, (byte)0x02);
			if (b == 0)
				System.out.println("锁卡成功");
			else
				System.out.println("锁卡失败:" + HexUtil.hexTo10(b));
		}
		m6.TcpCloseConnect();
	}
	
	public static void main(String[] args) throws IOException {
		Gen2MultiTagInventory();
		new Tag6CExample().start();
	}

	@Override
	public void run() {
		// This retries without end. After an exception it waits 30 ms, but a failed
		// connection returns normally and retries at once.
		while (true) {
			try {
				// Each call makes a new API object and connection, so a failed connect simply
				// returns and the loop calls again.
				Gen2MultiTagInventory();
			} catch (Exception e) {
				try {
					Thread.sleep(30);
				} catch (InterruptedException e1) {
				}
			}
		}

	}
}
