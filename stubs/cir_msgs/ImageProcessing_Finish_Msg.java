/* Stand-in for the robot's ROS message type cir_msgs/ImageProcessing_Finish_Msg: only the members this project calls. */
package cir_msgs;

public interface ImageProcessing_Finish_Msg {
	String getCommand();
}
