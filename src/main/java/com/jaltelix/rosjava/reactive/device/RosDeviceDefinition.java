/*
 * String command names for a robot's arm, wheel, pan-tilt and roll-bend joints, its LED and its
 * sensor reads, held as public static constants with no methods or state. Most values are the
 * constant's name without the COMMAND_ prefix, so a value can be matched back to its constant. The
 * exceptions are marked where they occur.
 */
package com.jaltelix.rosjava.reactive.device;

/**
 * Device definition for ROS Robot
 */
public class RosDeviceDefinition {

	/**
	 * Arm commands cover power on and off, stop, homing, moves to a position (for all axes, with
	 * per-axis speed, or the ALL_BOTH variant), a position read, setting home, and an emergency
	 * stop with its release.
	 */
	public static final String COMMAND_ARM_ON = "ARM_ON";
	public static final String COMMAND_ARM_OFF = "ARM_OFF";
	public static final String COMMAND_ARM_STOP = "ARM_STOP";	
	public static final String COMMAND_ARM_MOVE_TO_HOME = "ARM_MOVE_TO_HOME";
	public static final String COMMAND_ARM_MOVE_TO_POSITION_ALL = "ARM_MOVE_TO_POSITION_ALL"; 
	public static final String COMMAND_ARM_MOVE_TO_POSITION_WITH_AXIS_SPEED = "ARM_MOVE_TO_POSITION_WITH_AXIS_SPEED";
	public static final String COMMAND_ARM_MOVE_TO_POSITION_ALL_BOTH = "ARM_MOVE_TO_POSITION_ALL_BOTH";
	/**
	 * The constant is spelled COMAMND here, so code that names it must use that spelling; its
	 * value is ARM_GET_POSITION.
	 */
	public static final String COMAMND_ARM_GET_POSITION = "ARM_GET_POSITION";
	public static final String COMMAND_ARM_SET_HOME_POSITION = "ARM_SET_HOME_POSITION";
	public static final String COMMAND_ARM_EMERGENCY_STOP = "ARM_EMERGENCY_STOP";
	public static final String COMMAND_ARM_EMERGENCY_RELEASE = "ARM_EMERGENCY_RELEASE";		
	
	/*
	 * 	Wheel Define
	 */
	public static final String COMMAND_WHEEL_ON = "WHEEL_ON";
	/**
	 * Wheel commands cover power, stop, motion by TR velocity, per-wheel velocity or XYT velocity,
	 * and moves by a delta in X, theta or X, Y and theta. They also cover an emergency stop, a
	 * release, an emergency XYT move and a reset.
	 */
	public static final String COMMAND_WHEEL_OFF = "WHEEL_OFF";	
	public static final String COMMAND_WHEEL_STOP = "WHEEL_STOP";
	public static final String COMMAND_WHEEL_MOVE_BY_TR_VELOCITY = "WHEEL_MOVE_BY_TR_VELOCITY";
	public static final String COMMAND_WHEEL_MOVE_BY_WHEEL_VELOCITY = "WHEEL_MOVE_BY_WHEEL_VELOCITY";
	public static final String COMMAND_WHEEL_MOVE_TO_DELTA_X                    ="WHEEL_MOVE_TO_DELTA_X";
	public static final String COMMAND_WHEEL_MOVE_TO_DELTA_THETA          ="WHEEL_MOVE_TO_DELTA_THETA";
	public static final String COMMAND_WHEEL_MOVE_TO_DELTA_XYTHETA    ="WHEEL_MOVE_TO_DELTA_XYTHETA";
	public static final String COMMAND_WHEEL_MOVE_BY_VELOCITY_XYT = "WHEEL_MOVE_BY_VELOCITY_XYT";
	public static final String COMMAND_WHEEL_EMERGENCY_STOP = "WHEEL_EMERGENCY_STOP";
	public static final String COMMAND_WHEEL_EMERGENCY_RELEASE = "WHEEL_EMERGENCY_RELEASE";
	public static final String COMMAND_WHEEL_EMERGENCY_MOVE_BY_VELOCITY_XYT = "WHEEL_EMERGENCY_MOVE_BY_VELOCITY_XYT";
	/**
	 * The value carries EMERGENCY although the constant name does not, so matching on the string
	 * needs WHEEL_EMERGENCY_RESET.
	 */
	public static final String COMMAND_WHEEL_RESET = "WHEEL_EMERGENCY_RESET";
	
	/**
	 * Unlike the roll-bend group below, the pan-tilt group also has an ALL absolute move, a
	 * compliance setting, and an emergency stop and release.
	 */
	public static final String COMMAND_PANTILT_ON = "PANTILT_ON";
	public static final String COMMAND_PANTILT_OFF = "PANTILT_OFF";
	public static final String COMMAND_PANTILT_STOP = "PANTILT_STOP";  
	public static final String COMMAND_PANTILT_MOVE_TO_HOME = "PANTILT_MOVE_TO_HOME";
	public static final String COMMAND_PANTILT_MOVE_TO_RELATIVE_POSITION = "PANTILT_MOVE_TO_RELATIVE_POSITION";
	public static final String COMMAND_PANTILT_MOVE2MOTOR_SYNC = "PANTILT_MOVE2MOTOR_SYNC";
	public static final String COMMAND_PANTILT_MOVE_MOTOR = "PANTILT_MOVE_MOTOR";
	public static final String COMMAND_PANTILT_MOVE_ABSOLUTE_POSITION = "PANTILT_MOVE_ABSOLUTE_POSITION";
	public static final String COMMAND_PANTILT_MOVE_ABSOLUTE_POSITION_ALL = "PANTILT_MOVE_ABSOLUTE_POSITION_ALL";
	public static final String COMMAND_PANTILT_GETPOSITION = "PANTILT_GETPOSITION";
	public static final String COMMAND_PANTILT_SET_COMPLIANCE = "PANTILT_SET_COMPLIANCE";
	public static final String COMMAND_PANTILT_EMERGENCY_STOP = "PANTILT_EMERGENCY_STOP";
	public static final String COMMAND_PANTILT_EMERGENCY_RELEASE = "PANTILT_EMERGENCY_RELEASE";
	
	
	
	/*
	 *  Roll, Bend Define
	 */
	public static final String COMMAND_ROLLBEND_ON = "ROLLBEND_ON";
	public static final String COMMAND_ROLLBEND_OFF = "ROLLBEND_OFF";
	public static final String COMMAND_ROLLBEND_STOP = "ROLLBEND_STOP";    

    /**
     * Roll-bend commands mirror the pan-tilt homing, relative, synced, single-motor and absolute
     * moves and the position read.
     */
    public static final String COMMAND_ROLLBEND_MOVE_TO_HOME = "ROLLBEND_MOVE_TO_HOME";
	public static final String COMMAND_ROLLBEND_MOVE_TO_RELATIVE_POSITION = "ROLLBEND_MOVE_TO_RELATIVE_POSITION";
	public static final String COMMAND_ROLLBEND_MOVE2MOTOR_SYNC = "ROLLBEND_MOVE2MOTOR_SYNC";
	public static final String COMMAND_ROLLBEND_MOVE_MOTOR = "ROLLBEND_MOVE_MOTOR";           
	public static final String COMMAND_ROLLBEND_MOVE_ABSOLUTE_POSITION = "ROLLBEND_MOVE_ABSOLUTE_POSITION";
	public static final String COMMAND_ROLLBEND_GETPOSITION = "ROLLBEND_GETPOSITION";

	public static final String COMMAND_LED_ON = "LED_ON";
    /**
     * This value is the lower-case word on, so it does not follow the pattern of the other values.
     */
    public static final String COMMAND_LED_ON_RGB = "on";

    /**
     * Sensor reads for the gyro, wheel encoder, touch button, ultra and PSD; the gyro value is
     * GYRO_GET_DATA rather than its constant name.
     */
    public static final String COMMAND_GYRO_READ_DATA   ="GYRO_GET_DATA";
    public static final String COMMAND_WHEEL_ENCODER_READ_DATA   ="WHEEL_ENCODER_READ_DATA";
    public static final String COMMAND_TOUCHBUTTON_READ_DATA   ="TOUCHBUTTON_READ_DATA";
    public static final String COMMAND_ULTRA_READ_DATA   ="ULTRA_READ_DATA";
    public static final String COMMAND_PSD_READ_DATA   ="PSD_READ_DATA";
}
