/* Stand-in for the robot's ROS service type cir_msgs/CollisionAvoidance_SetMode_Srv (response): only the members this project calls. */
package cir_msgs;

public interface CollisionAvoidance_SetMode_SrvResponse {
	String getFlag();
}
