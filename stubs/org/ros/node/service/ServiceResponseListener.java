/* Stand-in for rosjava's client API (not served by any registry reachable here): only the members this project calls. */
package org.ros.node.service;

import org.ros.exception.RemoteException;

public interface ServiceResponseListener<S> {

	void onSuccess(S response);

	void onFailure(RemoteException e);
}
