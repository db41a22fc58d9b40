/*
 * Exercises the 6B example methods against the two 6B tags of the field file. It covers multi-tag
 * reads, writes to every tag versus one UID, and how locked bytes and a switched-off antenna
 * change the results.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.marktrace.uhf.MR6100API;

import java.util.List;

import org.junit.jupiter.api.Test;

class Tag6BExampleTest extends ReaderTest {
	static final byte[] UID = { (byte) 0xE0, 0x04, 0, 0, 0x77, 0x7D, 0x26, 0x06 };
	static final byte[] OTHER = { (byte) 0xE0, 0x04, 0, 0, 0x77, 0x7D, 0x26, 0x07 };

	@Test
	void mainInventoriesEveryTag() throws Exception {
		// main never returns, so it runs in a child JVM that is killed once both tag lines appear.
		child(Tag6BExample.class, () -> {
		}, "天线：1  UID:E0040000777D2606", "天线：2  UID:E0040000777D2607");
	}

	@Test
	void writeEveryTagThenRead() throws Exception {
		assertEquals(List.of("天线：1  DATA:00777D2606000000", "天线：2  DATA:00777D2607000000", "写卡成功",
				"天线：1  DATA:00777D2606090000", "天线：2  DATA:00777D2607090000"),
				out(Tag6BExample::IsoMultiTagRead, Tag6BExample::IsoWrite, Tag6BExample::IsoMultiTagRead));
	}

	@Test
	void writeAndReadWithUid() throws Exception {
		assertEquals(List.of("写卡成功", "读卡成功 天线号:1  DATA:040000777D260609", "天线：1  DATA:00777D2606090000", "天线：2  DATA:00777D2607000000"),
				out(Tag6BExample::IsoWriteWithUID, Tag6BExample::IsoReadWithUID, Tag6BExample::IsoMultiTagRead));
	}

	@Test
	void unknownUid() throws Exception {
		// A field holding only the second tag makes the UID read answer status 1.
		start(List.of("6b 1 E0040000777D2607"), 0);
		assertEquals(List.of("读卡失败:1"), out(Tag6BExample::IsoReadWithUID));
	}

	@Test
	void lockedByteRefusesWrites() throws Exception {
		MR6100API m6 = connect(new MR6100API());
		assertEquals(List.of("锁卡状态:0", "锁卡成功1", "锁卡成功"),
				out(Tag6BExample::IsoQueryLock, Tag6BExample::IsoQueryLockWithUID, Tag6BExample::IsoLockWithUID));
		// Status 2 is the server's LOCKED code. The lock by UID covered only the matching tag, so
		// the other tag accepts writes until IsoLock locks every tag in range.
		assertEquals(2, m6.IsoWriteWithUID(UID, (byte) 9, (byte) 1));
		assertEquals(0, m6.IsoWriteWithUID(OTHER, (byte) 9, (byte) 1));
		assertEquals(List.of("锁卡成功"), out(Tag6BExample::IsoLock));
		assertEquals(2, m6.IsoWriteWithUID(OTHER, (byte) 9, (byte) 1));
	}

	@Test
	void switchedOffAntennaIsNotSeen() throws Exception {
		assertEquals(List.of("设置天线成功", "天线：1  DATA:00777D2606000000"), out(SetupExample::SetAntenna, Tag6BExample::IsoMultiTagRead));
	}
}
