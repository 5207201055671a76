/* Stand-in for the robot's ROS message type cir_msgs/AndroidCIR_Recognition_Msg: only the members this project calls. */
package cir_msgs;

public interface AndroidCIR_Recognition_Msg {
	String getResult();
}
