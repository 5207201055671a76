/*
 * Defines the codes used in device packets: a packet validation value, handshake (syn) types,
 * 16-bit device identifiers, command bytes for each device, Kinect event codes, sensor read
 * commands and data sizes. Command bytes belong to a device, so the same value comes back across
 * groups: 0x01 is WHEEL_DEVICE_MOVEBY_TR_VELOCITY, ARM_ON and PANTILT_ON among others. A command
 * byte therefore has meaning only together with its device identifier.
 */
package com.jaltelix.rosjava.reactive.device;

/**
 * protocol APIÁ¤ÀÇ¸¦ »ó¼Ó¹Þ´Â device API Å¬·¡½ºÀÌ´Ù.
 * 
 * 
 */
public class DeviceDefinition {

	// Packet Validate Value
	public static final char PACKET_VALIDATAION_VALUE = (char) 0xCFCF;

	// Syn Type
	public static final byte SYNTYPE_CHANNEL = (byte) 0xFF;
	/**
	 * The channel type above is 0xFF cast to byte, which is stored as -1, so a comparison against
	 * the int literal 0xFF (255) would be false; compare against the constant instead.
	 */
	public static final byte SYNTYPE_NORMAL = 0x00;
	public static final byte SYNTYPE_ERROR = 0x11;

	// Device Type Sign

	public static final short DEVICE_NULL = (short) 0xFFFF;
	/**
	 * Actuator identifiers use the low byte, 0x0001 to 0x0007. DEVICE_NULL above is 0xFFFF cast to
	 * short, which is stored as -1.
	 */
	public static final short DEVICE_WHEEL = 0x0001;
	public static final short DEVICE_PANTILT = 0x0002;
	public static final short DEVICE_ROLLBEND = 0x0003;
	public static final short DEVICE_ARM = 0x0004;
	public static final short DEVICE_HEADFACE = 0x0005;
	public static final short DEVICE_LOWLED = 0x0006;
	public static final short DEVICE_LED = 0x0007;

	/**
	 * Sensor identifiers sit in the high byte and step by 0x0100, so their low byte is zero,
	 * unlike the actuators. The (short) casts below change no value, because each constant already
	 * fits in a short.
	 */
	public static final short DEVICE_BATTERY = 0x0100;
	public static final short DEVICE_BUMPER = 0x0200;
	public static final short DEVICE_POWER = 0x0300;
	public static final short DEVICE_GYRO = (short) 0x0400;
	public static final short DEVICE_INFRAREDRAY = (short) 0x0500;
	public static final short DEVICE_INFRAREDRAYSPOT = (short) 0x0600;
	public static final short DEVICE_INFRAREDRAYSPOTCHARGE = (short) 0x0700;
	public static final short DEVICE_INFRAREDRAYSPOTFLOOR = (short) 0x0800;
	public static final short DEVICE_LASERRANGEFINDER = (short) 0x0900;
	public static final short DEVICE_PSD = (short) 0x0A00;
	public static final short DEVICE_PSDBUMPER = (short) 0x0B00;
	public static final short DEVICE_TILTINGLASER = (short) 0x0C00;
	public static final short DEVICE_TOUCHBUTTON = (short) 0x0D00;
	public static final short DEVICE_ULTRASONIC = 0x0E00;
	public static final short DEVICE_WHEELENCODER = 0x0F00;

	/**
	 * 0x1000 is not assigned; numbering picks up again at 0x1100.
	 */
	public static final short DEVICE_KINECT = 0x1100;
	public static final short DEVICE_EMERGENCY_CHECKER = 0x1200;

	// Device Command Sign
	public static final byte DEVICE_COMMAND_NULL = (byte) 0xff;

	// wheel Actuator Defines
	public static final byte WHEEL_DEVICE_MOVEBY_TR_VELOCITY = 0x01;
	/**
	 * WHEEL_DEVICE_ON, OFF and STOP are 0x07 to 0x09 here but 0x01 to 0x03 for arm, pan-tilt and
	 * roll-bend. On/off handling keyed on the byte alone would therefore differ by device.
	 */
	public static final byte WHEEL_DEVICE_MOVEBY_WHEEL_VELOCITY = 0x02;
	public static final byte WHEEL_DEVICE_MOVETO_DELTA_X = 0x03;
	public static final byte WHEEL_DEVICE_MOVETO_DELTA_THETA = 0x04;
	public static final byte WHEEL_DEVICE_MOVETO_DELTA_XYTHETA = 0x05;
	public static final byte WHEEL_DEVICE_MOVEBY_VELOCITY_XYT = 0x06;
	public static final byte WHEEL_DEVICE_ON = 0x07;
	public static final byte WHEEL_DEVICE_OFF = 0x08;
	public static final byte WHEEL_DEVICE_STOP = 0x09;

	// Arm Actuator Defines
	public static final byte ARM_ON = 0x01;
	public static final byte ARM_OFF = 0x02;
	public static final byte ARM_STOP = 0x03;
	public static final byte ARM_MOVETO_HOME = 0x04;
	public static final byte ARM_MOVETO_POSITIONALL = 0x05;
	public static final byte ARM_MOVETO_POSITIONWITH_AXIS_SPEED = 0x06;
	public static final byte ARM_MOVETO_POSITIONALLWITH_PERIODIC = 0x07;
	public static final byte ARM_MOVE_BOTHARM_POSITIONALL = 0x08;
	public static final byte ARM_MOVE_BOTHARM_POSITIONWITH_AXIS_SPEED = 0x09;
	public static final byte ARM_GETPOSITION = 0x0A;

	// PanTilt Actuator Defines
	public static final byte PANTILT_ON = 0x01;
	/**
	 * Pan-tilt and roll-bend give the same value to each matching command, from 0x01 to 0x09.
	 */
	public static final byte PANTILT_OFF = 0x02;
	public static final byte PANTILT_STOP = 0x03;
	public static final byte PANTILT_MOVETOHOME = 0x04;
	public static final byte PANTILT_MOVETO_RELATIVE_POSITION = 0x05;
	public static final byte PANTILT_MOVE2MOTOR_SYNC = 0x06;
	public static final byte PANTILT_MOVE_MOTOR = 0x07;
	public static final byte PANTILT_MOVE_ABSOLUTE_POSITION = 0x08;
	public static final byte PANTILT_GETPOSITION = 0x09;

	// RollBend Actuator Defines
	public static final byte ROLLBEND_ON = 0x01;
	public static final byte ROLLBEND_OFF = 0x02;
	public static final byte ROLLBEND_STOP = 0x03;
	public static final byte ROLLBEND_MOVETOHOME = 0x04;
	public static final byte ROLLBEND_MOVETO_RELATIVE_POSITION = 0x05;
	public static final byte ROLLBEND_MOVE2MOTOR_SYNC = 0x06;
	public static final byte ROLLBEND_MOVE_MOTOR = 0x07;
	public static final byte ROLLBEND_MOVE_ABSOLUTE_POSITION = 0x08;
	public static final byte ROLLBEND_GETPOSITION = 0x09;

	// LED Actuator Defines
	public static final byte LED_ON = 0x01;
	public static final byte LED_ON_RGB = 0x02;

	// Low LED Actuator Defines
	public static final byte LOWLED_OFF = 0x01;
	/**
	 * Here 0x01 means off, while for DEVICE_LED 0x01 means on, so the device identifier must be
	 * checked before the command byte.
	 */
	public static final byte LOWLED_FILL_COLOR = 0x02;
	public static final byte LOWLED_SET_COLOR = 0x03;
	public static final byte LOWLED_PLAY_ANIMATION = 0x04;

	// HeadFace Actuator Defines
	public static final byte HEADFACE_EXPRESS = 0x01;
	public static final byte HEADFACE_MOVE_ABSOLUTE_POSITION = 0x02;
	public static final byte HEADFACE_MOVE_LIP = 0x03;
	public static final byte HEADFACE_MOVE_LIP_VISEME = 0x04;
	public static final byte HEADFACE_MOVE_LIP_VISEME_TIME = 0x05;
	public static final byte HEADFACE_CHANGE_AVATAR = 0x06;

	// Kinect Device Defines
	public static final byte KINECT_READ_DATA = 0x0A;
	/**
	 * Kinect commands run from 0x0A to 0x13 and overlap sensor read codes such as ULTRA_READ_DATA
	 * (0x0A) and BATTERY_READ_DATA (0x10).
	 */
	public static final byte KINECT_READ_GETCOM = 0x0B;
	public static final byte KINECT_PROJECTION_2D = 0x0C;
	public static final byte KINECT_IS_TRACKING = 0x0D;
	public static final byte KINECT_GETSKEL_JOINTPOSITION = 0x0E;
	public static final byte KINECT_IS_CALIBRATING = 0x0F;
	public static final byte KINECT_WAIT_ONE_UPDATEALL = 0x10;
	public static final byte KINECT_GET_USERS = 0x11;
	public static final byte KINECT_GET_SKELETON = 0x12;
	public static final byte KINECT_GET_SKELETON_ALL = 0x13;

	/**
	 * Kinect event codes are chars from 0x01 to 0x07, numbered apart from the Kinect command
	 * bytes.
	 */
	public static final char KINECT_NEW_USER = 0x01;
	public static final char KINECT_LOST_USER = 0x02;
	public static final char KINECT_CALIBRATION_IN_PROGRESS = 0x03;
	public static final char KINECT_CALIBRATION_START = 0x04;
	public static final char KINECT_CALIBRATION_END = 0x05;
	public static final char KINECT_CALIBRATION_COMPLETE = 0x06;
	public static final char KINECT_POSE_DETECTED = 0x07;

	// Sensor Device Command Defines
	public static final byte IR_READ_DATA = 0x01;
	/**
	 * Sensor read commands share one sequence across all sensor devices, 0x01 to 0x0D, then jump
	 * to 0x10 for battery.
	 */
	public static final byte WHEEL_ENCODER_READ_DATA = 0x02;
	public static final byte TOUCHBUTTON_READ_DATA = 0x03;
	public static final byte TOUCHBUTTON_READ_HEADDATA = 0x04;
	public static final byte LASER_READ_DATA = 0x05;
	public static final byte GYRO_READ_DATA = 0x06;
	public static final byte IRSPOT_READ_DATA = 0x07;
	public static final byte IRSPOTFLOOR_READ_DATA = 0x08;
	public static final byte BUMPER_READ_DATA = 0x09;
	public static final byte ULTRA_READ_DATA = 0x0A;
	public static final byte PSD_BUMPER_READ_DATA = 0x0B;
	public static final byte PSD_READ_DATA = 0x0C;
	public static final byte EMERGENCY_CHECK_DATA = 0x0D;
	public static final byte BATTERY_READ_DATA = 0x10;

	// Data Sizes
	public static final int ULTRA_READ_DATA_SIZE = 24;
	/**
	 * Several sizes repeat: 24 for ultrasonic, wheel encoder and emergency check, and 12 for touch
	 * button, PSD bumper and PSD. A size alone does not tell which sensor it belongs to.
	 */
	public static final int WHEEL_ENCODER_READ_DATA_SIZE = 24;
	public static final int TOUCHBUTTON_READ_DATA_SIZE = 12;
	public static final int TOUCHBUTTON_READ_HEADDATA_SIZE = 720;
	public static final int PSD_BUMPER_READ_DATA_SIZE = 12;
	public static final int PSD_READ_DATA_SIZE = 12;
	public static final int EMERGENCY_CHECK_DATA_SIZE = 24;
	public static final int BUMPER_READ_DATA_SIZE = 4;
	public static final int BATTERY_READ_DATA_SIZE = 8;

	public static final int ARM_ANGLE_READ_DATA_SIZE = 24;
	public static final int PANTILT_GETPOSITION_DATA_SIZE = 32;
	public static final int ROLLBEND_GETPOSITION_DATA_SIZE = 32;
	/**
	 * This size is declared as a byte while the other sizes are ints; 16 fits, and it widens to
	 * int in arithmetic.
	 */
	public static final byte GYRO_READ_DATA_SIZE = 16;

}
