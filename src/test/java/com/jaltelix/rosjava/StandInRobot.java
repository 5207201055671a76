package com.jaltelix.rosjava;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.Callable;

import standin.RobotStandIn;

/**
 * The stand-in robot, started once per test run on the port that the test run's ROS_MASTER_URI
 * names, and waits on what it sees.
 */
public class StandInRobot {

	private static RobotStandIn robot;
	private static final java.util.Set<org.ros.node.NodeMain> started = new java.util.HashSet<org.ros.node.NodeMain>();

	public static synchronized RobotStandIn robot() {
		if (robot == null) {
			try {
				robot = new RobotStandIn(java.net.URI.create(System.getenv("ROS_MASTER_URI")).getPort());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return robot;
	}

	/** Starts a node once per test run, for singletons that several tests use. */
	public static synchronized void start(org.ros.node.NodeMain node) {
		robot();
		if (started.add(node))
			RosNodeExecutor.execute(node);
	}

	/** Has the robot publish a message: "&lt;topic&gt; &lt;type&gt; [field=value ...]". */
	public static void pub(String line) {
		robot().command("pub " + line);
	}

	/** Runs the call on its own thread and gives its result, or times out if it never returns. */
	public static <T> T within(Callable<T> call) throws Exception {
		java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<T>(call);
		new Thread(task).start();
		return task.get(10, java.util.concurrent.TimeUnit.SECONDS);
	}

	/** Runs the wait on its own thread and times out if it never returns. */
	public static void ends(Runnable wait) throws Exception {
		within(java.util.concurrent.Executors.callable(wait));
	}

	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/**
	 * Runs the action and returns the request it made of the service (a new one, not the last one
	 * seen before).
	 */
	public static Object requestOf(final String service, Runnable action) throws Exception {
		final Object before = robot().lastRequest(service);
		action.run();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return robot().lastRequest(service) != before;
			}
		});
		return robot().lastRequest(service);
	}

	/**
	 * Runs the action and returns the message it published on the topic.
	 */
	public static Object messageOf(final String topic, Runnable action) throws Exception {
		final Object before = robot().lastMessage(topic);
		action.run();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return robot().lastMessage(topic) != before;
			}
		});
		return robot().lastMessage(topic);
	}

	/** A message's fields as text, without its type name. */
	public static String fields(Object message) {
		return message.toString().replaceFirst("^\\S+ ", "");
	}

	/** The fields of the request that the action made of the service. */
	public static String requestFields(String service, Runnable action) throws Exception {
		return fields(requestOf(service, action));
	}

	public static String lastRequestFields(String service) {
		return fields(robot().lastRequest(service));
	}

	public static void subscribed(final String topic) throws Exception {
		subscribed(topic, 1);
	}

	/**
	 * Waits until at least that many nodes subscribe to the topic, and a moment more for their
	 * onStart to add its listeners.
	 */
	public static void subscribed(final String topic, final int nodes) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return robot().subscribers(topic) >= nodes;
			}
		});
		Thread.sleep(200);
	}
}
