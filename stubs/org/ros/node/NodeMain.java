/* Stand-in for rosjava's client API (not served by any registry reachable here): only the members this project calls. */
package org.ros.node;

import org.ros.namespace.GraphName;

public interface NodeMain {

	GraphName getDefaultNodeName();

	void onStart(ConnectedNode connectedNode);

	void onError(Node node, Throwable throwable);
}
