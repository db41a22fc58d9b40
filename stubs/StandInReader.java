package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

/**
 * Stand-in for the RFID reader device (the UHF reader and the active-tag reader in one server),
 * so that the examples and tests run on this machine. It is not the device: it answers the
 * clients' frames from the tags of a field file and keeps its settings while it runs.
 * Start: java stubs/StandInReader.java stubs/field.txt 9100
 */
public class StandInReader {
	// command codes, as in the clients
	static final int GET_VERSION = 0x01, RESET = 0x02, SET_IP = 0x03, GET_IP = 0x04;
	static final int GET_TAG_DATA = 0x05, CLEAR_ID_BUFFER = 0x06;
	static final int SET_RF_POWER = 0x10, GET_RF_POWER = 0x11, SET_FREQUENCY = 0x12, GET_FREQUENCY = 0x13;
	static final int SET_ANTENNA = 0x14, QUERY_ANTENNA = 0x15, SET_OUT_PORT = 0x16, GET_IN_PORT = 0x17;
	static final int ISO_IDENTIFY = 0x20, ISO_READ = 0x21, ISO_WRITE = 0x22, ISO_LOCK = 0x23, ISO_QUERY_LOCK = 0x24;
	static final int ISO_READ_UID = 0x25, ISO_WRITE_UID = 0x26, ISO_LOCK_UID = 0x27, ISO_QUERY_LOCK_UID = 0x28;
	static final int GEN2_INVENTORY = 0x30, GEN2_READ = 0x31, GEN2_INVENTORY_STOP = 0x32, GEN2_WRITE = 0x33;
	static final int GEN2_SECURED_READ = 0x34, GEN2_SECURED_WRITE = 0x35, GEN2_SECURED_LOCK = 0x36;
	static final int AC_IDENTIFY = 0x40, AC_STOP = 0x41, SET_SENSITIVITY = 0x42, GET_SENSITIVITY = 0x43;
	static final int AC_GET_DATA = 0x44, AC_TAG_DATA = 0x45;

	// status codes
	static final byte OK = 0, NO_TAG = 1, LOCKED = 2, WRONG_PASSWORD = 3, BAD_REQUEST = 4, NOT_IDENTIFYING = 5;

	record Iso(int ant, byte[] mem, boolean[] locked) {
	}

	// banks: 0 reserved (kill and access password), 1 EPC, 2 TID, 3 user; lock state per bank
	record Gen2(int ant, byte[][] banks, byte[] lock) {
	}

	final byte[] net = { (byte) 192, (byte) 168, 1, (byte) 200, (byte) 255, (byte) 255, (byte) 255, 0,
			(byte) 192, (byte) 168, 1, 1, 0, 100 };
	final byte[] power = { 30, 30, 30, 30 };
	final byte[] inPorts = new byte[256], outPorts = new byte[256];
	byte frequency = 1, working = 0x0F, plugged = 0x0F, sensitivity;
	boolean identifying;
	final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	final ByteArrayOutputStream active = new ByteArrayOutputStream();
	final List<Iso> iso = new ArrayList<>();
	final List<Gen2> gen2 = new ArrayList<>();
	ServerSocket server;
	Thread acceptor;

	// field: one item a line, see stubs/field.txt
	public StandInReader(List<String> field) {
		for (String line : field) {
			String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
			switch (f[0]) {
			case "6b" -> {
				Iso t = new Iso(number(f[1]), new byte[256], new boolean[256]);
				System.arraycopy(hex(f[2]), 0, t.mem, 0, 8);
				Arrays.fill(t.locked, 0, 8, true);
				iso.add(t);
			}
			case "6c" -> {
				byte[] reserved = new byte[8];
				if (f.length > 4)
					System.arraycopy(hex(f[4]), 0, reserved, 4, 4);
				gen2.add(new Gen2(number(f[1]), new byte[][] { reserved, hex(f[2]), hex(f[3]), new byte[64] }, new byte[4]));
			}
			case "active" -> {
				active.writeBytes(hex(f[1]));
				active.writeBytes(hex(f[2]));
				active.writeBytes(hex(f[3]));
			}
			case "in" -> inPorts[number(f[1])] = (byte) number(f[2]);
			case "unplugged" -> plugged &= ~(1 << number(f[1]) - 1);
			}
		}
	}

	static int number(String s) {
		return Integer.parseInt(s, 16);
	}

	static byte[] hex(String s) {
		return HexFormat.of().parseHex(s);
	}

	// listens on the loopback address; port 0 takes a free one, which is returned
	public int start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		acceptor = daemon(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					daemon(() -> serve(s));
				}
			} catch (IOException e) {
				// stopped
			}
		});
		return server.getLocalPort();
	}

	// returns once nothing listens: the socket is gone only when the pending accept has returned
	public void stop() throws IOException {
		server.close();
		try {
			acceptor.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
		return t;
	}

	// one thread a connection: request 0xA5 LEN CMD DATA... CHK, reply 0xA5 LEN CMD STATUS DATA... CHK
	void serve(Socket s) {
		try (s) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] f = new byte[3];
				in.readFully(f);
				f = Arrays.copyOf(f, 3 + ((f[1] & 0xFF) << 8 | f[2] & 0xFF));
				in.readFully(f, 3, f.length - 3);
				if (f[0] != (byte) 0xA5 || f.length < 5 || check(f, f.length - 1) != f[f.length - 1])
					return; // a malformed request ends the connection
				byte[] reply;
				try {
					synchronized (this) {
						reply = answer(f[3], Arrays.copyOfRange(f, 4, f.length - 1));
					}
				} catch (RuntimeException e) {
					reply = new byte[] { BAD_REQUEST };
				}
				byte[] r = new byte[reply.length + 5];
				r[0] = (byte) 0xA5;
				r[1] = (byte) ((reply.length + 2) >> 8);
				r[2] = (byte) (reply.length + 2);
				r[3] = f[3];
				System.arraycopy(reply, 0, r, 4, reply.length);
				r[r.length - 1] = check(r, r.length - 1);
				out.write(r);
			}
		} catch (IOException e) {
			// the client closed the connection
		}
	}

	// CHK: XOR of the first n bytes
	static byte check(byte[] b, int n) {
		byte x = 0;
		for (int i = 0; i < n; i++)
			x ^= b[i];
		return x;
	}

	// STATUS followed by DATA
	byte[] answer(int cmd, byte[] d) {
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		r.write(OK);
		switch (cmd) {
		case GET_VERSION -> r.writeBytes(new byte[] { 2, 5 });
		case RESET -> {
			buffer.reset();
			identifying = false;
		}
		case SET_IP -> System.arraycopy(d, 0, net, 0, d.length);
		case GET_IP -> r.writeBytes(net);
		case GET_TAG_DATA -> r.writeBytes(buffer.toByteArray());
		case CLEAR_ID_BUFFER -> buffer.reset();
		case SET_RF_POWER -> System.arraycopy(d, 0, power, 0, 4);
		case GET_RF_POWER -> r.writeBytes(power);
		case SET_FREQUENCY -> frequency = d[0];
		case GET_FREQUENCY -> r.write(frequency);
		case SET_ANTENNA -> working = d[0];
		case QUERY_ANTENNA -> {
			r.write(working);
			r.write(plugged);
		}
		case SET_OUT_PORT -> outPorts[d[0] & 0xFF] = d[1];
		case GET_IN_PORT -> r.write(inPorts[d[0] & 0xFF]);
		case ISO_IDENTIFY, ISO_READ -> {
			int from = cmd == ISO_READ ? d[0] & 0xFF : 0;
			buffer.reset();
			for (Iso t : iso)
				if (seen(t.ant))
					record(t.ant, Arrays.copyOfRange(t.mem, from, from + 8));
		}
		case ISO_WRITE, ISO_LOCK, ISO_QUERY_LOCK, ISO_READ_UID, ISO_WRITE_UID, ISO_LOCK_UID, ISO_QUERY_LOCK_UID -> {
			return iso(cmd, d, r);
		}
		case GEN2_INVENTORY, GEN2_READ -> {
			buffer.reset();
			for (Gen2 t : gen2)
				if (seen(t.ant))
					record(t.ant, cmd == GEN2_INVENTORY ? t.banks[1]
							: join(words(t.banks[1], 0, d[0]), words(t.banks[2], (d[1] & 0xFF) << 8 | d[2] & 0xFF, d[3])));
		}
		case GEN2_INVENTORY_STOP -> {
			// inventories here run once a command: nothing goes on to be stopped
		}
		case GEN2_WRITE -> {
			List<Gen2> seen = gen2.stream().filter(t -> seen(t.ant)).toList();
			if (seen.isEmpty())
				return new byte[] { NO_TAG };
			byte status = OK;
			for (Gen2 t : seen)
				if (t.lock[d[0]] != 0)
					status = LOCKED;
				else
					System.arraycopy(d, 2, t.banks[d[0]], d[1] * 2, d.length - 2);
			return new byte[] { status };
		}
		case GEN2_SECURED_READ, GEN2_SECURED_WRITE, GEN2_SECURED_LOCK -> {
			Gen2 t = gen2.stream().filter(g -> seen(g.ant)).findFirst().orElse(null);
			if (t == null)
				return new byte[] { NO_TAG };
			if (!Arrays.equals(t.banks[0], 4, 8, d, 0, 4))
				return new byte[] { WRONG_PASSWORD };
			if (cmd == GEN2_SECURED_READ)
				r.writeBytes(words(t.banks[d[4]], d[5], d[6]));
			else if (cmd == GEN2_SECURED_WRITE)
				System.arraycopy(d, 6, t.banks[d[4]], d[5] * 2, d.length - 6);
			else
				t.lock[d[4]] = d[5];
		}
		case AC_IDENTIFY -> identifying = true;
		case AC_STOP -> identifying = false;
		case SET_SENSITIVITY -> sensitivity = d[0];
		case GET_SENSITIVITY -> r.write(sensitivity);
		case AC_GET_DATA, AC_TAG_DATA -> {
			if (!identifying)
				return new byte[] { NOT_IDENTIFYING };
			r.writeBytes(active.toByteArray());
		}
		default -> {
			return new byte[] { BAD_REQUEST };
		}
		}
		return r.toByteArray();
	}

	// 6B commands on one byte address: all tags seen, or the one with the UID that comes first
	byte[] iso(int cmd, byte[] d, ByteArrayOutputStream r) {
		boolean byUid = cmd >= ISO_READ_UID; // 0x25-0x28: the forms that name a UID
		List<Iso> tags = iso.stream().filter(t -> seen(t.ant) && (!byUid || Arrays.equals(t.mem, 0, 8, d, 0, 8))).toList();
		if (tags.isEmpty())
			return new byte[] { NO_TAG };
		int a = byUid ? 8 : 0, address = d[a] & 0xFF;
		Iso first = tags.get(0);
		switch (cmd) {
		case ISO_READ_UID -> {
			r.write(first.ant);
			r.writeBytes(Arrays.copyOfRange(first.mem, address, address + 8));
		}
		case ISO_QUERY_LOCK, ISO_QUERY_LOCK_UID -> r.write(first.locked[address] ? 1 : 0);
		case ISO_LOCK, ISO_LOCK_UID -> tags.forEach(t -> t.locked[address] = true);
		default -> {
			byte status = OK;
			for (Iso t : tags)
				if (t.locked[address])
					status = LOCKED;
				else
					t.mem[address] = d[a + 1];
			return new byte[] { status };
		}
		}
		return r.toByteArray();
	}

	// a tag answers only on an antenna that is set to work and is connected
	boolean seen(int ant) {
		return (working & plugged & 1 << ant - 1) != 0;
	}

	// one ID buffer record [LEN, ANT, DATA...]
	void record(int ant, byte[] data) {
		buffer.write(data.length + 1);
		buffer.write(ant);
		buffer.writeBytes(data);
	}

	static byte[] words(byte[] bank, int word, int words) {
		if ((word + words) * 2 > bank.length)
			throw new IllegalArgumentException("beyond the bank");
		return Arrays.copyOfRange(bank, word * 2, (word + words) * 2);
	}

	static byte[] join(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	public static void main(String[] args) throws Exception {
		int port = new StandInReader(Files.readAllLines(Path.of(args[0]))).start(Integer.parseInt(args[1]));
		System.out.println("stand-in reader listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
		Thread.currentThread().join();
	}
}
