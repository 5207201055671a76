/* Stand-in for the robot's ROS service type cir_msgs/AttentionKinect_MotionAssessment_Srv (response): only the members this project calls. */
package cir_msgs;

public interface AttentionKinect_MotionAssessment_SrvResponse {
	String getResult();
}
