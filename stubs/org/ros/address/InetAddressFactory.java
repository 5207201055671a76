/* Stand-in for rosjava's client API (not served by any registry reachable here): only the members this project calls. */
package org.ros.address;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.ros.exception.RosRuntimeException;

public class InetAddressFactory {

	/**
	 * The first IPv4 address of an interface that is up and not the loopback.
	 */
	public static InetAddress newNonLoopback() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback())
					continue;
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address)
						return address;
				}
			}
		} catch (SocketException e) {
			throw new RosRuntimeException(e);
		}
		throw new RosRuntimeException("No non-loopback interface found.");
	}
}
