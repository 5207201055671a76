/* Stand-in for the robot's ROS message type cir_msgs/ObjectRecognition_RecogResult_Msg: only the members this project calls. */
package cir_msgs;

public interface ObjectRecognition_RecogResult_Msg {
	String getObjectName();
}
