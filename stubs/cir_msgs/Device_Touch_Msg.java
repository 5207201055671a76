/* Stand-in for the robot's ROS message type cir_msgs/Device_Touch_Msg: only the members this project calls. */
package cir_msgs;

public interface Device_Touch_Msg {
	int[] getParam();
}
