/* Stand-in for the robot's ROS service type cir_msgs/CCM_Control_Srv (request): only the members this project calls. */
package cir_msgs;

public interface CCM_Control_SrvRequest {
	void setCommand(String command);

	void setPkgname(String pkgname);

	void setExecutable(String executable);
}
