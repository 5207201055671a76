/* Stand-in for the robot's ROS message type cir_msgs/CognitiveGameNavigation_Finish_Msg: only the members this project calls. */
package cir_msgs;

public interface CognitiveGameNavigation_Finish_Msg {
	int getStatus();
}
