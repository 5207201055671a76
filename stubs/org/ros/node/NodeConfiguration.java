/* Stand-in for rosjava's client API (not served by any registry reachable here): only the members this project calls. */
package org.ros.node;

import java.net.URI;

public class NodeConfiguration {

	private final String host;
	private final URI masterUri;

	private NodeConfiguration(String host, URI masterUri) {
		this.host = host;
		this.masterUri = masterUri;
	}

	public static NodeConfiguration newPublic(String host, URI masterUri) {
		return new NodeConfiguration(host, masterUri);
	}

	public URI getMasterUri() {
		return masterUri;
	}
}
