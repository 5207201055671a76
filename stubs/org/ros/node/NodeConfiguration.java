/* Stand-in for rosjava's client API (not served by any registry reachable here): only the members this project calls. */
package org.ros.node;

import java.net.URI;

public class NodeConfiguration {

	private final URI masterUri;

	private NodeConfiguration(URI masterUri) {
		this.masterUri = masterUri;
	}

	/**
	 * The advertised host is not needed: every node talks through the master.
	 */
	public static NodeConfiguration newPublic(String host, URI masterUri) {
		return new NodeConfiguration(masterUri);
	}

	public URI getMasterUri() {
		return masterUri;
	}
}
