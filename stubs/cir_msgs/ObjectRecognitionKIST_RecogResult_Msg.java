/* Stand-in for the robot's ROS message type cir_msgs/ObjectRecognitionKIST_RecogResult_Msg: only the members this project calls. */
package cir_msgs;

public interface ObjectRecognitionKIST_RecogResult_Msg {
}
