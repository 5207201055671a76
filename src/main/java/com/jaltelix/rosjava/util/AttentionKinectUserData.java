/*
 * Holds, in one shared instance, the ids and x, y, z positions of up to two users plus a
 * user-count value; callers write and read each field on its own through its getter and setter.
 */
package com.jaltelix.rosjava.util;

/**
 * 
 * 시선처리 기능에 사용되는 키넥트에 잡힌 사용자에 대한 내용을 저장하는 클래스.
 * Singleton 으로 구현.
 */
public class AttentionKinectUserData {

	/**
	 * Nothing in this class ties the count to the stored ids or positions; whoever updates the
	 * users must also call setCurrentUserCount.
	 */
	public enum USER_COUNT{
		NO_USER,
		SINGLE_USER,
		DUAL_USER,
	}
	
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static AttentionKinectUserData __INSTANCE = new AttentionKinectUserData();
	
	public static AttentionKinectUserData getInstance(){
		return __INSTANCE;
	}
	
	private USER_COUNT currentUserCount = USER_COUNT.NO_USER;

	/**
	 * All ids and coordinates start at 0, which is also a valid coordinate, so an unset slot looks
	 * the same as a user at the origin.
	 */
	private int user_1_id = 0;
	private int user_2_id = 0;
	
	private double user_1_position_x = 0;
	private double user_1_position_y = 0;
	private double user_1_position_z = 0;
	
	/**
	 * Second-user values are kept even when the count is NO_USER or SINGLE_USER; nothing here
	 * clears them.
	 */
	private double user_2_position_x = 0;
	private double user_2_position_y = 0;
	private double user_2_position_z = 0;

	public int getUser_1_id() {
		return user_1_id;
	}

	public void setUser_1_id(int user_1_id) {
		this.user_1_id = user_1_id;
	}

	public int getUser_2_id() {
		return user_2_id;
	}

	public void setUser_2_id(int user_2_id) {
		this.user_2_id = user_2_id;
	}

	public double getUser_1_position_x() {
		return user_1_position_x;
	}

	public void setUser_1_position_x(double user_1_position_x) {
		this.user_1_position_x = user_1_position_x;
	}

	public double getUser_1_position_y() {
		return user_1_position_y;
	}

	public void setUser_1_position_y(double user_1_position_y) {
		this.user_1_position_y = user_1_position_y;
	}

	public double getUser_1_position_z() {
		return user_1_position_z;
	}

	public void setUser_1_position_z(double user_1_position_z) {
		this.user_1_position_z = user_1_position_z;
	}

	public double getUser_2_position_x() {
		return user_2_position_x;
	}

	public void setUser_2_position_x(double user_2_position_x) {
		this.user_2_position_x = user_2_position_x;
	}

	public double getUser_2_position_y() {
		return user_2_position_y;
	}

	public void setUser_2_position_y(double user_2_position_y) {
		this.user_2_position_y = user_2_position_y;
	}

	public double getUser_2_position_z() {
		return user_2_position_z;
	}

	public void setUser_2_position_z(double user_2_position_z) {
		this.user_2_position_z = user_2_position_z;
	}

	public USER_COUNT getCurrentUserCount() {
		return currentUserCount;
	}

	public void setCurrentUserCount(USER_COUNT currentUserCount) {
		this.currentUserCount = currentUserCount;
	}
}
