/* Stand-in for rosjava's client API (not served by any registry reachable here): only the members this project calls. */
package org.ros.exception;

/**
 * A service call that the serving side failed.
 */
public class RemoteException extends RosRuntimeException {

	public RemoteException(String message) {
		super(message);
	}
}
