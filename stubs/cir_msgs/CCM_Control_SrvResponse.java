/* Stand-in for the robot's ROS service type cir_msgs/CCM_Control_Srv (response): only the members this project calls. */
package cir_msgs;

public interface CCM_Control_SrvResponse {
	int getRetcode();

	String getRetdesc();
}
