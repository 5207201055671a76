/* Stand-in for the robot's ROS service type cir_msgs/BehaviorRos_Stop_Srv (response): only the members this project calls. */
package cir_msgs;

public interface BehaviorRos_Stop_SrvResponse {
}
