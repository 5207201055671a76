/* Stand-in for the robot's ROS service type cir_msgs/CCM_Component_Status_Srv (response): only the members this project calls. */
package cir_msgs;

public interface CCM_Component_Status_SrvResponse {
	int getRetcode();

	int getStatus();

	String getStatusDesc();
}
