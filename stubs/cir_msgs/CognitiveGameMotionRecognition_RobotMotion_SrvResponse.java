/* Stand-in for the robot's ROS service type cir_msgs/CognitiveGameMotionRecognition_RobotMotion_Srv (response): only the members this project calls. */
package cir_msgs;

public interface CognitiveGameMotionRecognition_RobotMotion_SrvResponse {
}
