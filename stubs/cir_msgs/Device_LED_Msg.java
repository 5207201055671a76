/* Stand-in for the robot's ROS message type cir_msgs/Device_LED_Msg: only the members this project calls. */
package cir_msgs;

public interface Device_LED_Msg {
	void setCommand(String command);

	void setId(int id);

	void setBright(int bright);

	void setRed(int red);

	void setGreen(int green);

	void setBlue(int blue);
}
