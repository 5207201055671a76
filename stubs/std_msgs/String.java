/* Stand-in for the ROS message type std_msgs/String: only the members this project calls. */
package std_msgs;

public interface String {

	java.lang.String getData();

	void setData(java.lang.String data);
}
