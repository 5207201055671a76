/* Stand-in for the robot's ROS service type cir_msgs/BehaviorRos_Modality_Srv (request): only the members this project calls. */
package cir_msgs;

public interface BehaviorRos_Modality_SrvRequest {
	void setIsLeftArm(boolean isLeftArm);

	void setIsRightArm(boolean isRightArm);

	void setIsNeck(boolean isNeck);

	void setIsWheel(boolean isWheel);

	void setIsFace(boolean isFace);

	void setIsLED(boolean isLED);

	void setIsSound(boolean isSound);

	void setIsTTS(boolean isTTS);
}
