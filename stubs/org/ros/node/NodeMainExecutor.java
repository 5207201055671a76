/* Stand-in for rosjava's client API (not served by any registry reachable here): only the members this project calls. */
package org.ros.node;

public interface NodeMainExecutor {

	void execute(NodeMain nodeMain, NodeConfiguration nodeConfiguration);

	void shutdownNodeMain(NodeMain nodeMain);
}
