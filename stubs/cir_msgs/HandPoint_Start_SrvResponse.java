/* Stand-in for the robot's ROS service type cir_msgs/HandPoint_Start_Srv (response): only the members this project calls. */
package cir_msgs;

public interface HandPoint_Start_SrvResponse {
}
