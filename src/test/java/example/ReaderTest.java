/*
 * Base for the example tests. Before each test it starts a StandInReader server loaded from
 * stubs/field.txt on a free loopback port. It then points the reader.host and reader.port
 * properties at that server, and TcpConnectReader prefers these over its arguments. Tests read
 * what the examples print through out, or run an endless main in a separate JVM through child.
 */
package example;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.marktrace.util.ReaderAPI;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import stubs.StandInReader;

/**
 * Each test gets a new stand-in reader with the README's field; reader.host / reader.port point
 * the examples' fixed address at it.
 */
abstract class ReaderTest {
	static final Path FIELD = Path.of("stubs/field.txt");
	StandInReader reader;
	int port;

	interface Job {
		void run() throws Exception;
	}

	@BeforeEach
	void start() throws IOException {
		start(Files.readAllLines(FIELD), 0);
	}

	void start(List<String> field, int at) throws IOException {
		// A test that restarts the server with another field stops the previous one first, so only
		// one listens at a time.
		if (reader != null)
			reader.stop();
		reader = new StandInReader(field);
		port = reader.start(at);
		System.setProperty("reader.host", "127.0.0.1");
		System.setProperty("reader.port", String.valueOf(port));
	}

	@AfterEach
	void stop() throws IOException {
		reader.stop();
	}

	<T extends ReaderAPI> T connect(T api) {
		api.TcpConnectReader("127.0.0.1", port);
		return api;
	}

	// the lines the jobs print
	static List<String> out(Job... jobs) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Autoflush and UTF-8 capture the Chinese output whole, and the finally restores
		// System.out even when a job throws.
		System.setOut(new PrintStream(b, true, UTF_8));
		try {
			for (Job j : jobs)
				j.run();
		} finally {
			System.setOut(old);
		}
		return b.toString(UTF_8).lines().toList();
	}

	// an endless main in a child JVM, ended once it has printed every expected line
	void child(Class<?> main, Job then, String... expected) throws Exception {
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dfile.encoding=UTF-8", "-Dreader.host=127.0.0.1", "-Dreader.port=" + port,
				"-cp", System.getProperty("java.class.path"), main.getName()).redirectErrorStream(true).start();
		try {
			then.run();
			List<String> left = new ArrayList<>(List.of(expected));
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), UTF_8));
			assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
				// Each remove drops one matching line and ignores other lines. Once the stream
				// ends, readLine gives null and removes nothing, so a child that exits early fails
				// only at the 30 s timeout.
				while (!left.isEmpty())
					left.remove(r.readLine());
			});
		} finally {
			// The child never exits by itself, so it is killed whether the test passes or fails.
			p.destroyForcibly();
		}
	}
}
