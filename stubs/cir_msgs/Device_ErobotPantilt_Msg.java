/* Stand-in for the robot's ROS message type cir_msgs/Device_ErobotPantilt_Msg: only the members this project calls. */
package cir_msgs;

public interface Device_ErobotPantilt_Msg {
	void setCommand(String command);

	void setMotorID(int[] motorID);

	void setAngles(double[] angles);

	void setSpeeds(int[] speeds);
}
