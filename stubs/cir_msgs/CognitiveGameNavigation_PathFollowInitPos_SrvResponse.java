/* Stand-in for the robot's ROS service type cir_msgs/CognitiveGameNavigation_PathFollowInitPos_Srv (response): only the members this project calls. */
package cir_msgs;

public interface CognitiveGameNavigation_PathFollowInitPos_SrvResponse {
}
