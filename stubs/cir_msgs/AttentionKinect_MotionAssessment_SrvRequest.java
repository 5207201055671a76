/* Stand-in for the robot's ROS service type cir_msgs/AttentionKinect_MotionAssessment_Srv (request): only the members this project calls. */
package cir_msgs;

public interface AttentionKinect_MotionAssessment_SrvRequest {
	void setOpname(String opname);

	void setMotionNo(int motionNo);
}
