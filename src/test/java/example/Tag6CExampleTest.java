/*
 * Drives the 6C example methods against the field's two Gen2 tags, which sit on antennas 1 and 3.
 * It covers EPC and TID reads, password-protected access and bank locks.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.marktrace.uhf.MR6100API;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class Tag6CExampleTest extends ReaderTest {

	@Test
	void mainRetriesUntilAReaderAnswers() throws Exception {
		// Nothing listens at first, so main must keep retrying; the server comes back on the same
		// port after 1.5 s.
		reader.stop();
		child(Tag6CExample.class, () -> {
			Thread.sleep(1500);
			start(Files.readAllLines(FIELD), port);
		}, "天线：1  EPC:300833B2DDD9014000000001", "天线：3  EPC:300833B2DDD9014000000002");
	}

	@Test
	void readEpcAndTid() throws Exception {
		assertEquals(List.of("天线：1  EPC:300833b2ddd9014000000001  TID:e2003412", "天线：3  EPC:300833b2ddd9014000000002  TID:e2003412"),
				out(Tag6CExample::Gen2MultiTagRead));
	}

	@Test
	void writeThenSecuredReadAndWrite() throws Exception {
		assertEquals(List.of("写卡成功", "读卡成功31290000", "读卡成功", "读卡成功01020200"),
				out(Tag6CExample::Gen2MutiTagWrite, Tag6CExample::Gen2SecuredRead, Tag6CExample::Gen2SecuredWrite, Tag6CExample::Gen2SecuredRead));
		// with antenna 1 off, the tag on antenna 3 comes first: the write reached it too
		connect(new MR6100API()).SetAntenna(false, false, true, false);
		assertEquals(List.of("读卡成功31290000"), out(Tag6CExample::Gen2SecuredRead));
	}

	@Test
	void wrongPassword() throws Exception {
		// This field gives the only tag the access password 11223344, and the secured read answers
		// status 3.
		start(List.of("6c 1 300833B2DDD9014000000001 E20034120130FF01 11223344"), 0);
		assertEquals(List.of("读卡失败:3"), out(Tag6CExample::Gen2SecuredRead));
	}

	@Test
	void lockedBankRefusesWrites() throws Exception {
		assertEquals(List.of("锁卡成功", "写卡成功"), out(Tag6CExample::Gen2SecuredLock, Tag6CExample::Gen2MutiTagWrite));
		// After the example's lock, a write to bank 0 returns status 2.
		assertEquals(2, connect(new MR6100API()).Gen2MutiTagWrite((byte) 0, (byte) 0, new byte[] { 1, 2 }));
	}
}
