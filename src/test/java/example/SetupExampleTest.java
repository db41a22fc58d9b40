/*
 * Checks the setup example methods, plus the shared firmware, reset and IP calls of both reader
 * clients, against the StandInReader server. It also covers a server that is not listening and a
 * malformed reply.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.marktrace.uhf.MR6100API;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.jupiter.api.Test;

class SetupExampleTest extends ReaderTest {
	static final List<String> IP = List.of("IP地址:192.168.1.200", "子网掩码:255.255.255.0", "网关:192.168.1.1");

	@Test
	void firmwareVersionAndReset() throws Exception {
		assertEquals(List.of("设备固件版本:V2.5", "读写器复位成功", "设备固件版本:V2.5", "读写器复位成功"),
				out(SetupExample::getFirmwareVersion, SetupExample::ResetReader, ActiveExample::getFirmwareVersion, ActiveExample::ResetReader));
	}

	@Test
	void setIpIsKeptForGetIp() throws Exception {
		assertEquals(IP, out(SetupExample::GetIP));
		// The active client's SetIP changes the gateway, and the server keeps settings across
		// connections. GetIP therefore shows the new gateway until the setup SetIP restores the
		// earlier values.
		assertEquals(List.of("设置IP成功", "IP地址:192.168.1.200", "子网掩码:255.255.255.0", "网关:192.168.2.1"),
				out(ActiveExample::SetIP, ActiveExample::GetIP));
		assertEquals(List.of("设置IP成功", IP.get(0), IP.get(1), IP.get(2)), out(SetupExample::SetIP, SetupExample::GetIP));
	}

	@Test
	void nothingListeningPrintsNothing() throws Exception {
		// With the server stopped, connecting fails, and the examples neither print nor throw.
		reader.stop();
		assertEquals(List.of(), out(SetupExample::getFirmwareVersion, SetupExample::ResetReader, SetupExample::SetIP, SetupExample::GetIP,
				ActiveExample::getFirmwareVersion, ActiveExample::ResetReader, ActiveExample::SetIP, ActiveExample::GetIP));
	}

	@Test
	void malformedOrMissingReplyThrows() throws Exception {
		try (ServerSocket bad = new ServerSocket(0)) {
			// The client's port argument is 0, but the reader.port property overrides it, so the
			// client connects to this bare server socket.
			System.setProperty("reader.port", String.valueOf(bad.getLocalPort()));
			MR6100API m6 = new MR6100API();
			m6.TcpConnectReader("127.0.0.1", 0);
			try (Socket s = bad.accept()) {
				// a reply whose CHK is wrong
				s.getOutputStream().write(new byte[] { (byte) 0xA5, 0, 3, 1, 0, 0 });
				// The CHK byte 0 differs from 0xA7, the XOR of the five bytes before it, so
				// command throws before any status is returned.
				assertThrows(IOException.class, m6::getFirmwareVersion);
			}
			// Once the accepted socket is closed, the next command fails with an IOException.
			assertThrows(IOException.class, m6::ResetReader);
		}
	}

	@Test
	void rfPowerAndFrequency() throws Exception {
		assertEquals(List.of("设置天线功率成功", "1号天线功率:20 2号天线功率:20 3号天线功率:20 4号天线功率:20", "设置射频参数成功", "射频参数为：2"),
				out(SetupExample::SetRfPower, SetupExample::GetRfPower, SetupExample::SetFrequency, SetupExample::GetFrequency));
	}

	@Test
	void antennas() throws Exception {
		assertEquals(List.of("设置天线成功", "1号天线工作状态:true", "2号天线工作状态:false", "3号天线工作状态:true", "4号天线工作状态:false",
				"------------------------------------",
				"1号天线连接状态:true", "2号天线连接状态:true", "3号天线连接状态:true", "4号天线连接状态:false"),
				out(SetupExample::SetAntenna, SetupExample::QueryAntenna));
	}

	@Test
	void ioPorts() throws Exception {
		assertEquals(List.of("设置成功", "IO口状态:1"), out(SetupExample::SetOutPort, SetupExample::GetInPort));
	}

	@Test
	void main() throws Exception {
		// The output shows the server's starting values, because each test gets a freshly loaded
		// server.
		assertEquals(List.of("设备固件版本:V2.5", "1号天线功率:30 2号天线功率:30 3号天线功率:30 4号天线功率:30", "射频参数为：1", IP.get(0), IP.get(1), IP.get(2)),
				out(() -> SetupExample.main(new String[0])));
	}
}
