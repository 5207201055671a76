/*
 * Stand-in for the ROS master and the robot's side (its nodes, topics and services), which cannot be
 * had here. Nodes connect to it through org.ros.internal.node.ConnectedNodeImpl.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ros.exception.RemoteException;
import org.ros.internal.message.MessageProxy;

/**
 * Serves every service a node asks for: each call is answered with a response of the service's
 * type whose fields are those set by answer (the rest default), or fails after fail. A service is
 * found by lookup once a node has asked for it or it has been answered or failed. Prints each
 * request and each published message. Commands, one a line on standard input or through
 * command(String):
 * <pre>
 * pub &lt;topic&gt; &lt;type&gt; [field=value ...]
 * answer &lt;service&gt; [field=value ...]
 * fail &lt;service&gt;
 * </pre>
 * A value holding spaces is written in double quotes; arrays and lists are comma-separated.
 */
public class RobotStandIn {

	private final ServerSocket serverSocket;
	private final Map<String, List<Connection>> subscribers = new ConcurrentHashMap<String, List<Connection>>();
	private final Set<String> services = ConcurrentHashMap.newKeySet();
	private final Map<String, Map<String, String>> answers = new ConcurrentHashMap<String, Map<String, String>>();
	private final Set<String> failing = ConcurrentHashMap.newKeySet();
	private final Map<String, List<Object>> requests = new ConcurrentHashMap<String, List<Object>>();
	private final Map<String, Object> lastMessages = new ConcurrentHashMap<String, Object>();

	public RobotStandIn(int port) throws IOException {
		serverSocket = new ServerSocket(port);
		new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "RobotStandIn accept").start();
	}

	private void accept() {
		try {
			while (true) {
				final Connection c = new Connection(serverSocket.accept());
				new Thread(new Runnable() {
					public void run() {
						c.read();
					}
				}, "RobotStandIn " + c.socket.getRemoteSocketAddress()).start();
			}
		} catch (IOException closed) {
		}
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	/**
	 * Runs one pub, answer or fail command line.
	 */
	public void command(String line) {
		List<String> words = words(line);
		if (words.isEmpty())
			return;
		String verb = words.get(0);
		if (verb.equals("pub") && words.size() >= 3) {
			Object message = MessageProxy.newMessage(MessageProxy.messageClass(words.get(2), ""));
			for (Map.Entry<String, String> e : fields(words.subList(3, words.size())).entrySet())
				MessageProxy.setField(message, e.getKey(), e.getValue());
			publish(words.get(1), words.get(2), message);
		} else if (verb.equals("answer") && words.size() >= 2) {
			answers.put(words.get(1), fields(words.subList(2, words.size())));
			failing.remove(words.get(1));
			services.add(words.get(1));
		} else if (verb.equals("fail") && words.size() == 2) {
			failing.add(words.get(1));
			services.add(words.get(1));
		} else {
			throw new IllegalArgumentException("Unknown command: " + line);
		}
	}

	/**
	 * The requests made of the service so far, in order.
	 */
	public List<Object> requests(String service) {
		List<Object> list = requests.get(service);
		return list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
	}

	public Object lastRequest(String service) {
		List<Object> list = requests(service);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	public Object lastMessage(String topic) {
		return lastMessages.get(topic);
	}

	/**
	 * The number of nodes subscribed to the topic.
	 */
	public int subscribers(String topic) {
		List<Connection> list = subscribers.get(topic);
		return list == null ? 0 : list.size();
	}

	private static List<String> words(String line) {
		List<String> words = new ArrayList<String>();
		StringBuilder word = null;
		boolean quoted = false;
		for (char ch : line.trim().toCharArray()) {
			if (ch == '"') {
				quoted = !quoted;
				if (word == null)
					word = new StringBuilder();
			} else if (Character.isWhitespace(ch) && !quoted) {
				if (word != null)
					words.add(word.toString());
				word = null;
			} else {
				if (word == null)
					word = new StringBuilder();
				word.append(ch);
			}
		}
		if (word != null)
			words.add(word.toString());
		return words;
	}

	private static Map<String, String> fields(List<String> words) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String w : words) {
			int eq = w.indexOf('=');
			if (eq < 1)
				throw new IllegalArgumentException("Expected field=value: " + w);
			fields.put(w.substring(0, eq), w.substring(eq + 1));
		}
		return fields;
	}

	private void publish(String topic, String type, Object message) {
		System.out.println("message " + topic + " " + message);
		lastMessages.put(topic, message);
		List<Connection> list = subscribers.get(topic);
		if (list != null)
			for (Connection c : list)
				c.send("msg", topic, message);
	}

	private Object respond(String service, String type, Object request) {
		System.out.println("request " + service + " " + request);
		requests.putIfAbsent(service, new CopyOnWriteArrayList<Object>());
		requests.get(service).add(request);
		services.add(service);
		if (failing.contains(service))
			return new RemoteException("The robot failed " + service);
		Object response = MessageProxy.newMessage(MessageProxy.messageClass(type, "Response"));
		Map<String, String> answer = answers.get(service);
		if (answer != null)
			for (Map.Entry<String, String> e : answer.entrySet())
				MessageProxy.setField(response, e.getKey(), e.getValue());
		return response;
	}

	private class Connection {

		private final Socket socket;
		private final ObjectOutputStream out;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new ObjectOutputStream(socket.getOutputStream());
			out.flush();
		}

		synchronized void send(Object... frame) {
			try {
				out.writeObject(frame);
				out.reset();
				out.flush();
			} catch (IOException e) {
				drop();
			}
		}

		private void drop() {
			for (List<Connection> list : subscribers.values())
				list.remove(this);
		}

		void read() {
			try {
				ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
				while (true) {
					// Each frame is a serialized Java object array read from a plain socket, while
					// a real ROS master is reached through XML-RPC over HTTP and does not read
					// Java serialization.
					Object[] f = (Object[]) in.readObject();
					String verb = (String) f[0];
					Object reply = Boolean.TRUE;
					try {
						if (verb.equals("pub")) {
							publish((String) f[1], (String) f[2], f[3]);
							continue;
						} else if (verb.equals("sub")) {
							List<Connection> list = subscribers.get(f[2]);
							if (list == null) {
								subscribers.putIfAbsent((String) f[2], new CopyOnWriteArrayList<Connection>());
								list = subscribers.get(f[2]);
							}
							list.add(this);
							System.out.println("subscriber " + f[2]);
						} else if (verb.equals("srv")) {
							services.add((String) f[2]);
							System.out.println("client " + f[2]);
						} else if (verb.equals("lookup")) {
							reply = services.contains(f[2]) ? URI.create("rosrpc://localhost:" + serverSocket.getLocalPort() + f[2]) : null;
						} else if (verb.equals("call")) {
							reply = respond((String) f[2], (String) f[3], f[4]);
						}
					} catch (RuntimeException e) {
						System.out.println("error " + e);
						reply = new RemoteException(e.toString());
					}
					send("reply", f[1], reply);
				}
			} catch (IOException e) {
			} catch (ClassNotFoundException e) {
				System.out.println("error " + e);
			}
			drop();
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 11311;
		RobotStandIn robot = new RobotStandIn(port);
		System.out.println("Stand-in robot: ROS master on port " + port + "; commands: pub, answer, fail");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			try {
				robot.command(line);
			} catch (RuntimeException e) {
				System.out.println("error " + e.getMessage());
			}
		}
	}
}
