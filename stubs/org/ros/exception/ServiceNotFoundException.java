/* Stand-in for rosjava's client API (not served by any registry reachable here): only the members this project calls. */
package org.ros.exception;

public class ServiceNotFoundException extends Exception {

	public ServiceNotFoundException(String message) {
		super(message);
	}
}
