/* Stand-in for the robot's ROS service type cir_msgs/CognitiveGameNavigation_GlobalLocalization_Srv (response): only the members this project calls. */
package cir_msgs;

public interface CognitiveGameNavigation_GlobalLocalization_SrvResponse {
}
