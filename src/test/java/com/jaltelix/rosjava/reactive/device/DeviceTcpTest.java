package com.jaltelix.rosjava.reactive.device;

import static org.junit.Assert.*;

import com.jaltelix.rosjava.reactive.odif.pantilt.JPanTilt;
import com.jaltelix.rosjava.reactive.odif.pantilt.JPanTiltPosition;
import com.jaltelix.rosjava.reactive.odif.pantilt.JPanTiltTCPStub;
import com.jaltelix.rosjava.reactive.odif.rollbend.JRollBend;
import com.jaltelix.rosjava.reactive.odif.rollbend.JRollBendPosition;
import com.jaltelix.rosjava.reactive.odif.rollbend.JRollBendTCPStub;
import com.jaltelix.rosjava.reactive.version.DeviceVersionData;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.DeviceServerStandIn;

public class DeviceTcpTest {

	private static final int PORT = 5411;
	private static DeviceServerStandIn server;

	@BeforeClass
	public static void start() throws IOException {
		server = new DeviceServerStandIn(PORT);
	}

	@AfterClass
	public static void stop() throws IOException {
		server.close();
	}

	/** The request the protocol defines: the 11-byte little-endian header, then the body. */
	private static byte[] packet(int device, int command, int dataType, Number... values) {
		// The header takes 11 bytes, and each value takes 8 for data type 0x0a and 4 otherwise.
		// For example, packet(2, 5, 0x0a, 2.5, -1.5, 20) allocates 11 + 3 * 8 = 35 bytes.
		ByteBuffer b = ByteBuffer.allocate(11 + values.length * (dataType == 0x0a ? 8 : 4)).order(ByteOrder.LITTLE_ENDIAN);
		// Layout: the 0xcfcf marker char, the short device, the command byte, the data type byte,
		// the int value count, then one zero byte. Little-endian order puts device 2 on the wire
		// as 02 00.
		b.putChar((char) 0xcfcf).putShort((short) device).put((byte) command).put((byte) dataType).putInt(values.length).put((byte) 0);
		for (Number v : values) {
			if (dataType == 0x0a)
				b.putDouble(v.doubleValue());
			else
				b.putInt(v.intValue());
		}
		return b.array();
	}

	private static void check(Callable<Integer> command, byte[] expected) throws Exception {
		// The count is read before the call, so the new request is expected at index before,
		// whatever earlier tests left in the list.
		int before = server.requests().size();
		assertEquals(0, (int) command.call());
		List<byte[]> requests = server.requests();
		assertEquals(before + 1, requests.size());
		assertArrayEquals(expected, requests.get(before));
	}

	@Test
	public void handshakeIsCheckedBothWays() throws Exception {
		ClientSession session = new ClientSession();
		session.connect("127.0.0.1", PORT);
		session.close();

		// A fake peer on a free port sends {1, 2, 0} where the three-byte sync packet belongs, and
		// connect must reject it with the message checked below.
		final ServerSocket wrongPeer = new ServerSocket(0);
		new Thread() {
			public void run() {
				try {
					Socket s = wrongPeer.accept();
					s.getOutputStream().write(new byte[] { 1, 2, 0 });
				} catch (IOException e) {
				}
			}
		}.start();
		try {
			new ClientSession().connect("127.0.0.1", wrongPeer.getLocalPort());
			fail("a peer with a wrong marker is refused");
		} catch (IOException expected) {
			assertEquals("Synpacket validation fault", expected.getMessage());
		}
		wrongPeer.close();
	}

	@Test
	public void panTiltCommandsAndPosition() throws Exception {
		final JPanTilt p = new JPanTiltTCPStub("127.0.0.1", PORT);
		p.open();
		check(() -> p.on(), packet(2, 1, 0));
		check(() -> p.off(), packet(2, 2, 0));
		check(() -> p.stop(), packet(2, 3, 0));
		check(() -> p.moveToHome(15), packet(2, 4, 5, 15));
		// With data type 0x0a every value, including the speed 20, is sent as a double.
		check(() -> p.moveToRelativePosition(2.5, -1.5, 20), packet(2, 5, 0x0a, 2.5, -1.5, 20));
		// Data type 5 sends all six arguments as 4-byte ints.
		check(() -> p.move2MotorSync(1, 2, 3, 4, 5, 6), packet(2, 6, 5, 1, 2, 3, 4, 5, 6));
		check(() -> p.moveMotor(7, 8, 9), packet(2, 7, 5, 7, 8, 9));
		check(() -> p.moveToAbsolutePosition(1.0, -10.0, 10), packet(2, 8, 0x0a, 1.0, -10.0, 10));
		// getPosition sends command 9 with an empty body, and the angles it returns equal those of
		// the last moveToAbsolutePosition call.
		JPanTiltPosition pos = p.getPosition();
		assertArrayEquals(packet(2, 9, 0), server.requests().get(server.requests().size() - 1));
		assertEquals(1.0, pos.getDegreeLeftRight(), 0);
		assertEquals(-10.0, pos.getDegreeUpDown(), 0);
		assertEquals(0, pos.getEncoderLeft());
		assertEquals(0, pos.getEncoderRight());
		p.close();
	}

	@Test
	public void rollBendCommandsAndPosition() throws Exception {
		final JRollBend r = new JRollBendTCPStub("127.0.0.1", PORT);
		r.open();
		// Roll-bend uses the same command numbers as pan-tilt, under device 3.
		check(() -> r.on(), packet(3, 1, 0));
		check(() -> r.off(), packet(3, 2, 0));
		check(() -> r.stop(), packet(3, 3, 0));
		check(() -> r.moveToHome(15), packet(3, 4, 5, 15));
		check(() -> r.moveToRelativePosition(2.5, -1.5, 20), packet(3, 5, 0x0a, 2.5, -1.5, 20));
		check(() -> r.move2MotorSync(1, 2, 3, 4, 5, 6), packet(3, 6, 5, 1, 2, 3, 4, 5, 6));
		check(() -> r.moveMotor(7, 8, 9), packet(3, 7, 5, 7, 8, 9));
		check(() -> r.moveToAbsolutePosition(-2.0, 5.0, 10), packet(3, 8, 0x0a, -2.0, 5.0, 10));
		JRollBendPosition pos = r.getPosition();
		assertEquals(-2.0, pos.getDegreeRoll(), 0);
		assertEquals(5.0, pos.getDegreeBend(), 0);
		r.close();
	}

	@Test
	public void deviceVersionsAreReadFromTheRobotsFile() throws Exception {
		// The test writes version lines to this absolute path and deletes the file in finally, so
		// the directory must already exist.
		Path file = Paths.get("C:\\opt\\cirdeps\\data\\Device\\device_version.dat");
		Files.write(file, "Motor : 1.2\nSensor:3.4\n".getBytes());
		try {
			String text = DeviceVersionData.getData().toString();
			assertTrue(text, text.contains("Motor : 1.2\n"));
			// "Sensor:3.4" is read back as "Sensor : 3.4", so the output spaces the separator the
			// same way for every line.
			assertTrue(text, text.contains("Sensor : 3.4\n"));
		} finally {
			Files.delete(file);
		}
	}
}
