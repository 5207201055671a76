/* Stand-in for the robot's ROS service type cir_msgs/BehaviorRos_Idle_Srv (request): only the members this project calls. */
package cir_msgs;

public interface BehaviorRos_Idle_SrvRequest {
	void setCommand(String command);
}
