/*
 * Holds one snapshot of hand positions for up to two users: a boolean flag per user plus integer
 * x, y and z coordinates for each user's left and right hand. It is a plain mutable holder with a
 * constructor that sets every field and a getter and setter for each; nothing is derived, checked
 * or shared between instances.
 */
package com.jaltelix.rosjava.data.handpoint;

public class HandPointData {

	/**
	 * The flags are stored as given; nothing in this class ties them to the coordinate values, so
	 * coordinates are kept even when a flag is false.
	 */
	private boolean flag_user1;
	private boolean flag_user2;
	
	/**
	 * Coordinates take any int value; no range or unit is enforced here.
	 */
	private int user1_lefthand_x;
	private int user1_lefthand_y;
	private int user1_lefthand_z;
	private int user1_righthand_x;
	private int user1_righthand_y;
	private int user1_righthand_z;
	private int user2_lefthand_x;
	private int user2_lefthand_y;
	private int user2_lefthand_z;
	private int user2_righthand_x;
	private int user2_righthand_y;
	private int user2_righthand_z;
	
	/**
	 * Arguments come in a fixed order of 14: the two flags, then user 1 left hand x, y, z, user 1
	 * right hand x, y, z, user 2 left hand x, y, z, and user 2 right hand x, y, z. Because all
	 * twelve coordinates are ints, a swapped argument still compiles, so callers must match this
	 * order exactly.
	 */
	public HandPointData(boolean flag_user1, boolean flag_user2 
			,int user1_lefthand_x, int user1_lefthand_y, int user1_lefthand_z ,int user1_righthand_x ,int user1_righthand_y ,int user1_righthand_z
			,int user2_lefthand_x ,int user2_lefthand_y ,int user2_lefthand_z ,int user2_righthand_x ,int user2_righthand_y ,int user2_righthand_z){		
		
		this.flag_user1 = flag_user1;
		this.flag_user2 = flag_user2;
		
		this.user1_lefthand_x = user1_lefthand_x;
		this.user1_lefthand_y = user1_lefthand_y;
		this.user1_lefthand_z = user1_lefthand_z;
		
		this.user1_righthand_x = user1_righthand_x;
		this.user1_righthand_y = user1_righthand_y;
		this.user1_righthand_z = user1_righthand_z;
		
		this.user2_lefthand_x = user2_lefthand_x;
		this.user2_lefthand_y = user2_lefthand_y;
		this.user2_lefthand_z = user2_lefthand_z;
		
		this.user2_righthand_x = user2_righthand_x;
		this.user2_righthand_y = user2_righthand_y;
		this.user2_righthand_z = user2_righthand_z;
		
	}

	/**
	 * Each accessor below reads or writes exactly one field, so a setter changes only that value
	 * and leaves the others as the constructor or earlier setters left them.
	 */
	public boolean isFlag_user1() {
		return flag_user1;
	}
	
	public void setFlag_user1(boolean flag_user1) {
		this.flag_user1 = flag_user1;
	}
	
	public boolean isFlag_user2() {
		return flag_user2;
	}
	
	public void setFlag_user2(boolean flag_user2) {
		this.flag_user2 = flag_user2;
	}

	public int getUser1_lefthand_x() {
		return user1_lefthand_x;
	}

	public void setUser1_lefthand_x(int user1_lefthand_x) {
		this.user1_lefthand_x = user1_lefthand_x;
	}

	public int getUser1_lefthand_y() {
		return user1_lefthand_y;
	}

	public void setUser1_lefthand_y(int user1_lefthand_y) {
		this.user1_lefthand_y = user1_lefthand_y;
	}

	public int getUser1_lefthand_z() {
		return user1_lefthand_z;
	}

	public void setUser1_lefthand_z(int user1_lefthand_z) {
		this.user1_lefthand_z = user1_lefthand_z;
	}

	public int getUser1_righthand_x() {
		return user1_righthand_x;
	}

	public void setUser1_righthand_x(int user1_righthand_x) {
		this.user1_righthand_x = user1_righthand_x;
	}

	public int getUser1_righthand_y() {
		return user1_righthand_y;
	}

	public void setUser1_righthand_y(int user1_righthand_y) {
		this.user1_righthand_y = user1_righthand_y;
	}

	public int getUser1_righthand_z() {
		return user1_righthand_z;
	}

	public void setUser1_righthand_z(int user1_righthand_z) {
		this.user1_righthand_z = user1_righthand_z;
	}

	public int getUser2_lefthand_x() {
		return user2_lefthand_x;
	}

	public void setUser2_lefthand_x(int user2_lefthand_x) {
		this.user2_lefthand_x = user2_lefthand_x;
	}

	public int getUser2_lefthand_y() {
		return user2_lefthand_y;
	}

	public void setUser2_lefthand_y(int user2_lefthand_y) {
		this.user2_lefthand_y = user2_lefthand_y;
	}

	public int getUser2_lefthand_z() {
		return user2_lefthand_z;
	}

	public void setUser2_lefthand_z(int user2_lefthand_z) {
		this.user2_lefthand_z = user2_lefthand_z;
	}

	public int getUser2_righthand_x() {
		return user2_righthand_x;
	}

	public void setUser2_righthand_x(int user2_righthand_x) {
		this.user2_righthand_x = user2_righthand_x;
	}

	public int getUser2_righthand_y() {
		return user2_righthand_y;
	}

	public void setUser2_righthand_y(int user2_righthand_y) {
		this.user2_righthand_y = user2_righthand_y;
	}

	public int getUser2_righthand_z() {
		return user2_righthand_z;
	}

	public void setUser2_righthand_z(int user2_righthand_z) {
		this.user2_righthand_z = user2_righthand_z;
	}	
	
}
