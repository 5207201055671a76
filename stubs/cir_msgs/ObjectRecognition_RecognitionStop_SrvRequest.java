/* Stand-in for the robot's ROS service type cir_msgs/ObjectRecognition_RecognitionStop_Srv (request): only the members this project calls. */
package cir_msgs;

public interface ObjectRecognition_RecognitionStop_SrvRequest {
}
