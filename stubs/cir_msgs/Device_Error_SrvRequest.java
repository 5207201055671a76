/* Stand-in for the robot's ROS service type cir_msgs/Device_Error_Srv (request): only the members this project calls. */
package cir_msgs;

public interface Device_Error_SrvRequest {
	void setCommand(String command);
}
