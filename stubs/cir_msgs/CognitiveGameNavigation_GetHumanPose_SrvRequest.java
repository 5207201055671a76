/* Stand-in for the robot's ROS service type cir_msgs/CognitiveGameNavigation_GetHumanPose_Srv (request): only the members this project calls. */
package cir_msgs;

public interface CognitiveGameNavigation_GetHumanPose_SrvRequest {
	void setUuid(String uuid);
}
