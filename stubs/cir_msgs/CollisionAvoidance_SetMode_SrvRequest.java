/* Stand-in for the robot's ROS service type cir_msgs/CollisionAvoidance_SetMode_Srv (request): only the members this project calls. */
package cir_msgs;

public interface CollisionAvoidance_SetMode_SrvRequest {
	void setUuid(String uuid);

	void setMode(int mode);
}
