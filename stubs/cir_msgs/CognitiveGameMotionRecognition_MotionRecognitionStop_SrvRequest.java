/* Stand-in for the robot's ROS service type cir_msgs/CognitiveGameMotionRecognition_MotionRecognitionStop_Srv (request): only the members this project calls. */
package cir_msgs;

public interface CognitiveGameMotionRecognition_MotionRecognitionStop_SrvRequest {
}
