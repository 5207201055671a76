/* Stand-in for the robot's ROS service type cir_msgs/ImageProcessing_HumanCheck_Srv (request): only the members this project calls. */
package cir_msgs;

public interface ImageProcessing_HumanCheck_SrvRequest {
}
