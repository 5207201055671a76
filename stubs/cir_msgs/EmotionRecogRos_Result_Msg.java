/* Stand-in for the robot's ROS message type cir_msgs/EmotionRecogRos_Result_Msg: only the members this project calls. */
package cir_msgs;

public interface EmotionRecogRos_Result_Msg {
	String getEmotion();

	int getConfidence();
}
