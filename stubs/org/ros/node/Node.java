/* Stand-in for rosjava's client API (not served by any registry reachable here): only the members this project calls. */
package org.ros.node;

public interface Node {
}
