/* Stand-in for the robot's ROS service type cir_msgs/FaceRecogRos_DBControl_Srv (response): only the members this project calls. */
package cir_msgs;

public interface FaceRecogRos_DBControl_SrvResponse {
}
