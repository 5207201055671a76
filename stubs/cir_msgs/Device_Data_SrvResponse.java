/* Stand-in for the robot's ROS service type cir_msgs/Device_Data_Srv (response): only the members this project calls. */
package cir_msgs;

public interface Device_Data_SrvResponse {
	double[] getDParams();
}
