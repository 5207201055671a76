/* Stand-in for the robot's ROS message type cir_msgs/Device_Ultra_Msg: only the members this project calls. */
package cir_msgs;

public interface Device_Ultra_Msg {
	int[] getParam();
}
