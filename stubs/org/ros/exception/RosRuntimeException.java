/* Stand-in for rosjava's client API (not served by any registry reachable here): only the members this project calls. */
package org.ros.exception;

public class RosRuntimeException extends RuntimeException {

	public RosRuntimeException(String message) {
		super(message);
	}

	public RosRuntimeException(Throwable cause) {
		super(cause);
	}

	public RosRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
