package com.jaltelix.rosjava.util;

/**
 * Interactive Idle Utility Class
 * <p/>
 * 시작/정지 상태만 보관한다.
 */
public class InteractiveIdleUtility {
	/**
	 * Holds only a start/stop flag and talks to no ROS node.
	 */
	private static InteractiveIdleUtility __INSTANCE = new InteractiveIdleUtility(); // singleton

	private static final String __INTERACTIVE_IDLE_NAME = "InteractiveIdle";

	/**
	 * Interactive Idle 주소. 현재는 빈 값이다.
	 */
	private static final String __INTERACTIVE_IDLE_URL = "";

	public static InteractiveIdleUtility getInstance() {
		return __INSTANCE;
	}

	public static String getUrl() {
		return __INTERACTIVE_IDLE_URL;
	}

	private boolean isStart = false;

	private InteractiveIdleUtility() {
	}

	public boolean isStart() {
		return isStart;
	}

	/**
	 * start and stop set the flag only. Repeated calls leave it unchanged.
	 */
	public void start() {
		isStart = true;
	}

	public void stop() {
		isStart = false;
	}

	/**
	 * 미구현 요청 처리로 항상 null을 반환한다.
	 * 
	 * @param xmlMessage
	 * @return
	 */
	@SuppressWarnings("unused")
	private String request(String xmlMessage) {
		return null;
	}
}
