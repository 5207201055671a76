/* Stand-in for the robot's ROS service type cir_msgs/BehaviorRos_Song_Srv (response): only the members this project calls. */
package cir_msgs;

public interface BehaviorRos_Song_SrvResponse {
}
