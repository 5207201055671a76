/* Stand-in for rosjava's client API (not served by any registry reachable here): only the members this project calls. */
package org.ros.namespace;

import java.util.concurrent.atomic.AtomicLong;

public class GraphName {

	private static final AtomicLong anonymousCount = new AtomicLong();
	private final String name;

	private GraphName(String name) {
		this.name = name;
	}

	public static GraphName of(String name) {
		return new GraphName(name);
	}

	public static GraphName newAnonymous() {
		return new GraphName("anonymous_" + System.nanoTime() + "_" + anonymousCount.incrementAndGet());
	}

	@Override
	public String toString() {
		return name;
	}
}
