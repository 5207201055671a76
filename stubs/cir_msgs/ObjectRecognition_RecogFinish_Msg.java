/* Stand-in for the robot's ROS message type cir_msgs/ObjectRecognition_RecogFinish_Msg: only the members this project calls. */
package cir_msgs;

public interface ObjectRecognition_RecogFinish_Msg {
}
