/* Stand-in for the robot's ROS service type cir_msgs/CognitiveGameNavigation_RobotTrace_Srv (request): only the members this project calls. */
package cir_msgs;

public interface CognitiveGameNavigation_RobotTrace_SrvRequest {
	void setUuid(String uuid);
}
