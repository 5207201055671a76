package com.jaltelix.rosjava.loader;

/**
 * One row of the package list: where the package runs ("robot" or "desktop"), its ROS package
 * and its executable.
 */
public class RosPackageData {

	private final String location;
	private final String packageName;
	private final String packageExeName;

	public RosPackageData(String location, String packageName, String packageExeName) {
		this.location = location;
		this.packageName = packageName;
		this.packageExeName = packageExeName;
	}

	public String getLocation() {
		return location;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPackageExeName() {
		return packageExeName;
	}
}
