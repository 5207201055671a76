/* Stand-in for the robot's ROS message type cir_msgs/Device_Arm_Msg: only the members this project calls. */
package cir_msgs;

public interface Device_Arm_Msg {
	void setCommand(String command);

	void setMotorID(int[] motorID);

	void setAngles(int[] angles);

	void setSpeeds(int[] speeds);
}
