/* Stand-in for the robot's ROS service type cir_msgs/ObjectRecognition_RecognitionStart_Srv (response): only the members this project calls. */
package cir_msgs;

public interface ObjectRecognition_RecognitionStart_SrvResponse {
}
