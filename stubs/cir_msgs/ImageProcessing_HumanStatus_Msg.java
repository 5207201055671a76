/* Stand-in for the robot's ROS message type cir_msgs/ImageProcessing_HumanStatus_Msg: only the members this project calls. */
package cir_msgs;

public interface ImageProcessing_HumanStatus_Msg {
	String getStatus();
}
