/* Stand-in for the robot's ROS service type cir_msgs/NavigationByXtion_GoToGoal_Srv (response): only the members this project calls. */
package cir_msgs;

public interface NavigationByXtion_GoToGoal_SrvResponse {
}
