/*
 * Stand-in for the robot's device server, which speaks the TCP device protocol of
 * com.jaltelix.rosjava.reactive.device and cannot be had here.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the 3-byte handshake (marker 0xCFCF) and answers it, then answers each 11-byte
 * little-endian request header (and its body) with a reply header whose errono is 0. A position
 * read (command 0x09) is answered with the reply header and four little-endian doubles: the two
 * angles of the device's last absolute move (command 0x08), and two encoder values of 0. Prints
 * each request it gets.
 */
public class DeviceServerStandIn {

	private static final int HEADER_SIZE = 11;

	private final ServerSocket serverSocket;
	private final List<byte[]> requests = new CopyOnWriteArrayList<byte[]>();
	private final Map<Short, double[]> positions = new ConcurrentHashMap<Short, double[]>();

	public DeviceServerStandIn(int port) throws IOException {
		serverSocket = new ServerSocket(port);
		new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket s = serverSocket.accept();
						new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						}).start();
					}
				} catch (IOException closed) {
				}
			}
		}, "DeviceServerStandIn").start();
	}

	/**
	 * Each request received so far: its header bytes followed by its body bytes.
	 */
	public List<byte[]> requests() {
		return new ArrayList<byte[]>(requests);
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	private static int width(byte dataType) {
		switch (dataType) {
		case 0x01: case 0x0B: return 1;
		case 0x03: return 2;
		case 0x05: case 0x07: case 0x09: return 4;
		case 0x0A: return 8;
		default: return 0;
		}
	}

	private void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			byte[] syn = new byte[3];
			in.readFully(syn);
			if ((syn[0] & 0xff) != 0xcf || (syn[1] & 0xff) != 0xcf) {
				System.out.println("refused a wrong handshake");
				socket.close();
				return;
			}
			out.write(new byte[] { (byte) 0xcf, (byte) 0xcf, 0x00 });
			out.flush();
			while (true) {
				byte[] header = new byte[HEADER_SIZE];
				in.readFully(header);
				ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
				short device = h.getShort(2);
				byte command = h.get(4);
				byte[] body = new byte[width(h.get(5)) * h.getInt(6)];
				in.readFully(body);
				byte[] request = new byte[header.length + body.length];
				System.arraycopy(header, 0, request, 0, header.length);
				System.arraycopy(body, 0, request, header.length, body.length);
				requests.add(request);
				System.out.println("request " + hex(request));

				ByteBuffer reply = ByteBuffer.allocate(HEADER_SIZE + (command == 0x09 ? 32 : 0)).order(ByteOrder.LITTLE_ENDIAN);
				reply.putChar((char) 0xcfcf).putShort(device).put(command).put((byte) 0).putInt(0).put((byte) 0);
				ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
				if (command == 0x08)
					positions.put(device, new double[] { b.getDouble(0), b.getDouble(8) });
				if (command == 0x09) {
					double[] p = positions.containsKey(device) ? positions.get(device) : new double[2];
					reply.putDouble(p[0]).putDouble(p[1]).putDouble(0).putDouble(0);
				}
				out.write(reply.array());
				out.flush();
			}
		} catch (IOException closed) {
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x ", b));
		return sb.toString().trim();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5000;
		new DeviceServerStandIn(port);
		System.out.println("Stand-in device server on port " + port);
	}
}
