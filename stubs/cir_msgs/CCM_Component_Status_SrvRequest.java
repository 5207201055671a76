/* Stand-in for the robot's ROS service type cir_msgs/CCM_Component_Status_Srv (request): only the members this project calls. */
package cir_msgs;

public interface CCM_Component_Status_SrvRequest {
	void setPkgname(String pkgname);

	void setExecutable(String executable);
}
