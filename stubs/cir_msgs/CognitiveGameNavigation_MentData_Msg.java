/* Stand-in for the robot's ROS message type cir_msgs/CognitiveGameNavigation_MentData_Msg: only the members this project calls. */
package cir_msgs;

public interface CognitiveGameNavigation_MentData_Msg {
	String getId();
}
