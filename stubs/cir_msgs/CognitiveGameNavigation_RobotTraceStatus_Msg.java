/* Stand-in for the robot's ROS message type cir_msgs/CognitiveGameNavigation_RobotTraceStatus_Msg: only the members this project calls. */
package cir_msgs;

public interface CognitiveGameNavigation_RobotTraceStatus_Msg {
	String getRobotStatus();

	int[] getRouteX();

	int[] getRouteY();

	long getScore();

	long getAllStep();
}
