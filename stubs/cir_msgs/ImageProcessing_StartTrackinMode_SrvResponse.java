/* Stand-in for the robot's ROS service type cir_msgs/ImageProcessing_StartTrackinMode_Srv (response): only the members this project calls. */
package cir_msgs;

public interface ImageProcessing_StartTrackinMode_SrvResponse {
}
