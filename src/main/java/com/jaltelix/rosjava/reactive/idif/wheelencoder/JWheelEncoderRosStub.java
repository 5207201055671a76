/*
 * Runs as a ROS node that subscribes to a wheel encoder topic and serves the latest received pose
 * through JWheelEncoder. onStart chooses the topic from a config value, registers a listener that
 * overwrites the pose fields on each message, and then calls release on a Blocker. open and
 * readData both call take on that same Blocker before returning, which pairs them with the release
 * in onStart. The pose fields are written on the listener's thread and read by readData.
 */
package com.jaltelix.rosjava.reactive.idif.wheelencoder;

import cir_msgs.Device_WheelEncoder_Msg;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.utility.config.Config;
import com.jaltelix.utility.lock.Blocker;

import java.io.IOException;

import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.topic.Subscriber;

public class JWheelEncoderRosStub extends AbstractNodeMain implements	JWheelEncoder
{
    /**
     * Latest pose, replaced wholesale by each incoming message; it stays zero until the first
     * message arrives.
     */
    private double robot_X      = 0;
    private double robot_Y      = 0;
    private double robot_angle   = 0;
    
    private double temp_robot_X     = 0;
    private double temp_robot_Y     = 0;
    
    /**
     * Baseline pose that the delta computation subtracts from the current pose, updated at the end
     * of each computation.
     */
    private double before_robot_X   = 0;
    private double before_robot_Y   = 0;
    private double before_robot_angle   = 0;
    
    /**
     * Motion since the previous baseline, expressed in the robot's own frame rather than the world
     * frame.
     */
    private double delta_robot_X    = 0;
    private double delta_robot_Y    = 0;
    private double delta_robot_angle = 0;
	
	private Subscriber< Device_WheelEncoder_Msg > __wheelEncoder_subscriber = null;
	private ConnectedNode __node = null;
    private int[]    __this_data = new int[12];
	private  Blocker blocker = new Blocker();
	
	private String name;
	
	private double heading;
	private double attitude;
	private double bank;
	
	public JWheelEncoderRosStub() 
	{
		// Appending the current time in milliseconds gives nodes created at different instants
		// distinct graph names.
		this("JWheelEncoderRosStub_" + System.currentTimeMillis());
	}
	
	

	public JWheelEncoderRosStub(String name) 
	{
		this.name = name;
	}

	@Override
	public GraphName getDefaultNodeName() {
		return GraphName.of(name);
	}

	@Override
	public void open() throws IOException 
	{
		
		blocker.take();
	}

	@Override
	public void close() 
	{

		
	}

	@Override
	public JWheelEncoderData readData() 
	{
		blocker.take();
		// The tooth counts are always zeros; only the pose comes from messages.
		return new JWheelEncoderData(new long[3], robot_X, robot_Y, robot_angle, 3);
	}
	
	@Override
	public void onStart(final ConnectedNode connectedNode) 
	{
		__node = connectedNode;
		// A value of 1 selects the simulator topic; any other value selects the device topic.
		if(Config.getParamValueInt("device.simul.type") != 1 )
		{
			__wheelEncoder_subscriber = 
					connectedNode.newSubscriber("/DeviceNode/WheelEncoder/data", "cir_msgs/Device_WheelEncoder_Msg");
		}else
		{
			__wheelEncoder_subscriber = 
					connectedNode.newSubscriber("/DeviceNode/WheelEncoder_Simul/data", "cir_msgs/Device_WheelEncoder_Msg");			
		}
		
		 // Each message overwrites all three fields with no history kept, so a reader sees only
		 // the most recent pose.
		 __wheelEncoder_subscriber.addMessageListener(new MessageListener<Device_WheelEncoder_Msg>() {
	      @Override
	      public void onNewMessage(Device_WheelEncoder_Msg msg) 
	      {
	          robot_X = msg.getX();
	          robot_Y = msg.getY();
	          robot_angle = msg.getT();
	      }
	    });
		 // Runs only after the listener is attached, so callers released by this have a live
		 // subscription behind them.
		 blocker.release();
	}
	 
	 /**
	  * Computes the move since the last call: subtracts the stored baseline from the current pose
	  * in the world frame, rotates that difference by the negative current heading into the robot
	  * frame, wraps the heading change, then makes the current pose the new baseline.
	  */
	 private void convertWheelEncorderToDelta()
	 {
	     Mod_CVector del_vector = new Mod_CVector();
	     
	     double cur_x = robot_X;					
	     double cur_y = robot_Y;
	     double cur_t = robot_angle;
	     double before_x = before_robot_X;				
	     double before_y = before_robot_Y;
	     double before_t = before_robot_angle;
	    
	    
	     del_vector.setX( cur_x - before_x );
	     del_vector.setY( cur_y - before_y );
	    
	     del_vector.setZ( 0.0) ;
	     
	    
	     // Rotating by minus the heading turns a world displacement into the robot frame; for
	     // example, a heading of 90 and a world delta of (1, 0) give about (0, -1).
	     del_vector = roatedVecAxisZ( (-cur_t),del_vector);
	    
	     
	     double del_Ax = del_vector.getX();
	     double del_Ay = del_vector.getY();
	     
	     //-- Check for angle condition
	     double del_At = cur_t - before_t;
	     // Wraps the heading change into (-180, 180); for example, going from 170 to -170 gives
	     // -340, which becomes 20.
	     if(del_At >= 180)
	    	 del_At -= 360.0;
	     else if(del_At <= -180)
	    	 del_At += 360.0; 
	     
	     
	     // Casting through float stores the baseline at float precision, so later deltas carry
	     // that rounding.
	     before_robot_X  = (float)cur_x ;
	     before_robot_Y  = (float)cur_y ;
	     before_robot_angle  = (float)cur_t ;
	    
	     delta_robot_X = (float)del_Ax;
	     delta_robot_Y = (float)del_Ay;
	     delta_robot_angle = (float)del_At;
	 }
	
	 /**
	  * Applies a rotation about the Z axis to vec, leaving z unchanged, and writes the result into
	  * a new vector rather than modifying the input.
	  */
	 Mod_CVector roatedVecAxisZ(double Degree, Mod_CVector vec)
	 {
		 double[] r_mat = new double[9];
		 Mod_CVector temp_Vec = new Mod_CVector();
		  double angle = Degree / 57.324840764331206;
		    
		     r_mat[0] = Math.cos(angle);
		     r_mat[1] = -Math.sin(angle);
		     r_mat[2] = 0.0;
		     r_mat[3] = Math.sin(angle);
		     r_mat[4] = Math.cos(angle);
		     r_mat[5] = 0.0;
		     r_mat[6] = 0.0;
		     r_mat[7] = 0.0;
		     r_mat[8] = 1.0;
		     
		     temp_Vec.setX(vec.getX() * r_mat[0] + vec.getY() * r_mat[1] + vec.getZ() * r_mat[2]);
		     temp_Vec.setY(vec.getX() * r_mat[3] + vec.getY() * r_mat[4] + vec.getZ() * r_mat[5]);
		     temp_Vec.setZ(vec.getX() * r_mat[6] + vec.getY() * r_mat[7] + vec.getZ() * r_mat[8]);
		    
		     return temp_Vec;
	 }

	 /**
	  * Starts the node through RosNodeExecutor, then reads and prints the pose 10000 times,
	  * pausing 100 ms between reads.
	  */
	 public static void main(String[] args) 
	 {
		JWheelEncoderRosStub encoder = new JWheelEncoderRosStub();
		
		// register node in node executor
		RosNodeExecutor.execute(encoder);
		
		// main loop
		for (int i = 0; i < 10000; i++) 
		{
			// read data
			JWheelEncoderData data = encoder.readData();
			System.out.println("( " + data.getX()+ " , "+ data.getY() + " , "+  + data.getTheta() +")");

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
