/* Stand-in for the robot's ROS service type cir_msgs/HandPoint_Start_Srv (request): only the members this project calls. */
package cir_msgs;

public interface HandPoint_Start_SrvRequest {
}
