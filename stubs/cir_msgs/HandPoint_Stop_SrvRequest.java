/* Stand-in for the robot's ROS service type cir_msgs/HandPoint_Stop_Srv (request): only the members this project calls. */
package cir_msgs;

public interface HandPoint_Stop_SrvRequest {
}
