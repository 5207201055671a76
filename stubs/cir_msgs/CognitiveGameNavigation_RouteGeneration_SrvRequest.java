/* Stand-in for the robot's ROS service type cir_msgs/CognitiveGameNavigation_RouteGeneration_Srv (request): only the members this project calls. */
package cir_msgs;

public interface CognitiveGameNavigation_RouteGeneration_SrvRequest {
	void setUuid(String uuid);

	void setDifficulty(int difficulty);
}
