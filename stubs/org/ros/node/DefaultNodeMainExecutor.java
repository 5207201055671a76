/* Stand-in for rosjava's client API (not served by any registry reachable here): only the members this project calls. */
package org.ros.node;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ros.exception.RosRuntimeException;
import org.ros.internal.node.ConnectedNodeImpl;

/**
 * Connects each node to the master named by its configuration and runs its onStart on a thread of
 * its own. A master that cannot be reached is reported to the node's onError, and thrown on that
 * thread, as a RosRuntimeException.
 */
public class DefaultNodeMainExecutor implements NodeMainExecutor {

	private final Map<NodeMain, ConnectedNodeImpl> nodes = new ConcurrentHashMap<NodeMain, ConnectedNodeImpl>();

	public static NodeMainExecutor newDefault() {
		return new DefaultNodeMainExecutor();
	}

	@Override
	public void execute(final NodeMain nodeMain, final NodeConfiguration nodeConfiguration) {
		final ConnectedNodeImpl node = new ConnectedNodeImpl(nodeMain.getDefaultNodeName());
		nodes.put(nodeMain, node);
		new Thread(new Runnable() {
			public void run() {
				try {
					node.connect(nodeConfiguration.getMasterUri());
				} catch (RosRuntimeException e) {
					nodes.remove(nodeMain);
					nodeMain.onError(node, e);
					throw e;
				}
				nodeMain.onStart(node);
			}
		}, nodeMain.getDefaultNodeName().toString()).start();
	}

	@Override
	public void shutdownNodeMain(NodeMain nodeMain) {
		ConnectedNodeImpl node = nodes.remove(nodeMain);
		if (node != null)
			node.shutdown();
	}
}
