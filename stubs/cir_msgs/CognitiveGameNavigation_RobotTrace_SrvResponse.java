/* Stand-in for the robot's ROS service type cir_msgs/CognitiveGameNavigation_RobotTrace_Srv (response): only the members this project calls. */
package cir_msgs;

public interface CognitiveGameNavigation_RobotTrace_SrvResponse {
}
