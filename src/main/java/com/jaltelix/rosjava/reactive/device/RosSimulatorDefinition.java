/*
 * String command names for a simulator: creating, moving and stopping a human, reading its
 * position, and getting or setting its properties. It also names commands for adding a point,
 * removing one, or removing all. Each value is its constant name without the COMMAND_ prefix.
 */
package com.jaltelix.rosjava.reactive.device;

/**
 * Device definition for ROS Robot
 */
public class RosSimulatorDefinition {
	
	
	public static final String COMMAND_HUMAN_CREATE = "HUMAN_CREATE";
	public static final String COMMAND_HUMAN_MOVE = "HUMAN_MOVE";
	public static final String COMMAND_HUMAN_STOP = "HUMAN_STOP";
	public static final String COMMAND_GET_HUMAN_POSITION = "GET_HUMAN_POSITION";
	public static final String COMMAND_SET_HUMAN_PROPERTY = "SET_HUMAN_PROPERTY";
	public static final String COMMAND_GET_HUMAN_PROPERTY = "GET_HUMAN_PROPERTY";
	
	
	public static final String COMMAND_ADD_POINT = "ADD_POINT";
	public static final String COMMAND_REMOVE_POINT = "REMOVE_POINT";
	public static final String COMMAND_REMOVE_POINT_ALL = "REMOVE_POINT_ALL";

}
