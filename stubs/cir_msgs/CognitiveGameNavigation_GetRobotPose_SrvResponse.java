/* Stand-in for the robot's ROS service type cir_msgs/CognitiveGameNavigation_GetRobotPose_Srv (response): only the members this project calls. */
package cir_msgs;

public interface CognitiveGameNavigation_GetRobotPose_SrvResponse {
	double getAxisX();

	double getAxisY();

	double getAngle();
}
