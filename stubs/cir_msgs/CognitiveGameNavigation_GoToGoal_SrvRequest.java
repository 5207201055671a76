/* Stand-in for the robot's ROS service type cir_msgs/CognitiveGameNavigation_GoToGoal_Srv (request): only the members this project calls. */
package cir_msgs;

public interface CognitiveGameNavigation_GoToGoal_SrvRequest {
	void setUuid(String uuid);

	void setX(int x);

	void setY(int y);

	void setAngle(int angle);

	void setSpeed(int speed);
}
