/* Stand-in for the ROS service type std_srvs/Empty (response). */
package std_srvs;

public interface EmptyResponse {
}
