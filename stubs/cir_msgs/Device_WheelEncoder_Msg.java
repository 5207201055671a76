/* Stand-in for the robot's ROS message type cir_msgs/Device_WheelEncoder_Msg: only the members this project calls. */
package cir_msgs;

public interface Device_WheelEncoder_Msg {
	double getX();

	double getY();

	double getT();
}
