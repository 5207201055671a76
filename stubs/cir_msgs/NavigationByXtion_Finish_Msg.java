/* Stand-in for the robot's ROS message type cir_msgs/NavigationByXtion_Finish_Msg: only the members this project calls. */
package cir_msgs;

public interface NavigationByXtion_Finish_Msg {
	String getUuid();

	String getCommand();
}
