/* Stand-in for the robot's ROS service type cir_msgs/LipSyncRos_Control_Srv (response): only the members this project calls. */
package cir_msgs;

public interface LipSyncRos_Control_SrvResponse {
}
