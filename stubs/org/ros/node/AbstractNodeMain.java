/* Stand-in for rosjava's client API (not served by any registry reachable here): only the members this project calls. */
package org.ros.node;

public abstract class AbstractNodeMain implements NodeMain {

	@Override
	public void onStart(ConnectedNode connectedNode) {
	}

	@Override
	public void onError(Node node, Throwable throwable) {
	}
}
