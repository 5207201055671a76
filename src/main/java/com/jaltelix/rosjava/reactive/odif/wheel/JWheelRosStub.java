/*
 * Drives a wheel device over ROS. Each command method fills a Device_Wheel_Msg with a command
 * string and, for moves, double and int parameters, then publishes it on the wheel command topic.
 * One subscriber listener reads replies from the response topic, and a service client fetches
 * error codes. onStart builds the publisher, subscriber and client and then releases blocker,
 * which most command methods wait on, so commands must follow startup. Relative moves pair a fresh
 * deltaBlocker with the listener so a caller can wait for them to end, and selfDiagnosis turns an
 * asynchronous service call into a blocking one; static helpers and main drive the stub by hand
 * from the console.
 */
package com.jaltelix.rosjava.reactive.odif.wheel;

import cir_msgs.Device_Error_SrvRequest;
import cir_msgs.Device_Error_SrvResponse;
import cir_msgs.Device_Wheel_Msg;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.utility.lock.Blocker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.ros.exception.RemoteException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;
import org.ros.node.topic.Publisher;
import org.ros.node.topic.Subscriber;

public class JWheelRosStub extends AbstractNodeMain implements JWheel {
	/**
	 * These handles stay null until onStart assigns them; the error service client stays null for
	 * good if the service is not found there.
	 */
	private Publisher<Device_Wheel_Msg> __wheel_publisher       = null;
	private Subscriber<Device_Wheel_Msg> __wheel_subscriber         = null;
	private ServiceClient<Device_Error_SrvRequest, Device_Error_SrvResponse> __wheel_error_service_client = null;
    private ConnectedNode __node                      = null;

    public JWheelRosStub(String name) {
                super();
                this.name = name;
     }

    /**
     * The default node name is the prefix plus the current epoch milliseconds; getDefaultNodeName
     * turns whichever name is stored into the ROS graph name.
     */
    public JWheelRosStub() {
                this("JWheelRosStub_" + System.currentTimeMillis());
     }
    /**
     * Command methods return RETURN_SUCCESS as soon as the message is published; the value says
     * nothing about whether the device carried the command out.
     */
    private int RETURN_SUCCESS = 1;    
    private int RETURN_FAIL = 0;    
    
    @Override
    public int moveByTRVelocity(double velocity, double r_velocity)
	{
    	// Waits on blocker, which onStart releases once __wheel_publisher exists; the publisher is
    	// null before that.
    	blocker.take();

    	Device_Wheel_Msg msg = __wheel_publisher.newMessage();

	     // The two velocities are sent as doubles in argument order: linear first, rotational
	     // second.
	     double[] dParam= new double[2] ;
	     dParam[0] = velocity;
	     dParam[1] = r_velocity;
    	
		msg.setCommand("WHEEL_MOVE_BY_TR_VELOCITY");
		msg.setDParams(dParam);
		
		__wheel_publisher.publish(msg);
		
		return RETURN_SUCCESS;
			  }
    public int moveByVelocityXYT(int velocityX, int velocityY, int velocityTheta)
    {
    	blocker.take();

    	Device_Wheel_Msg msg = __wheel_publisher.newMessage();
    	
	     // Integer velocities are widened to double in X, Y, theta order, so (350, 0, 0) is sent
	     // as [350.0, 0.0, 0.0].
	     double[] dParam= new double[3] ;
	     dParam[0] = velocityX;
	     dParam[1] = velocityY;
	     dParam[2] = velocityTheta;
    	
		msg.setCommand("WHEEL_MOVE_BY_VELOCITY_XYT");
		msg.setDParams(dParam);
		
		__wheel_publisher.publish(msg);
		
		return RETURN_SUCCESS;
    }
    public int moveByWheelVelocity(double leftWheelVelocity, double rightWheelVelocity)
    {
    	 blocker.take();
    	 Device_Wheel_Msg msg = __wheel_publisher.newMessage();
    	 double[] dParam= new double[2] ;
    	 dParam[0] = leftWheelVelocity;
	     dParam[1] = rightWheelVelocity;
    	 
		 msg.setCommand("WHEEL_MOVE_BY_WHEEL_VELOCITY");
		 msg.setDParams(dParam);
		
		 __wheel_publisher.publish(msg);
		
		 return RETURN_SUCCESS;   
		}
    
    public int moveToDeltaTheta(int deltaTheta,int radius ,double velocity)
	{
    	blocker.take();

    	Device_Wheel_Msg msg = __wheel_publisher.newMessage();

	     // Velocity travels as the only double, while the angle and radius go as ints, so the move
	     // is split across dParams and iParams.
	     double[] dParam= new double[1] ;
	     int[] iParam = new int[2];
	     dParam[0] = velocity;
	     iParam[0] = deltaTheta;
	     iParam[1] = radius;
    	
		msg.setCommand("WHEEL_MOVE_TO_DELTA_THETA");
		msg.setDParams(dParam);
		msg.setIParams(iParam);
		
		// A new Blocker is installed before publishing so the reply to this move releases it; made
		// after publish, a fast reply could release the old instance and leave
		// waitmoveToDeltaFinished waiting.
		deltaBlocker = new Blocker();
		__wheel_publisher.publish(msg);
		
		return RETURN_SUCCESS;
	}
    
    public int moveToDeltaX(int deltaX ,double velocity)
	{
    	blocker.take();

    	Device_Wheel_Msg msg = __wheel_publisher.newMessage();

	     double[] dParam= new double[1] ;
	     int[] iParam = new int[1];
	     dParam[0] = velocity;
	     iParam[0] = deltaX;
    	
		msg.setCommand("WHEEL_MOVE_TO_DELTA_X");
		msg.setDParams(dParam);
		msg.setIParams(iParam);
		
		deltaBlocker = new Blocker();
		__wheel_publisher.publish(msg);
		
		return RETURN_SUCCESS;
	}
    
    public int moveToDeltaXYTheta(int deltaX , int deltaY , int deltaTheta , double velocity)
	{
    	blocker.take();
        Device_Wheel_Msg request =__wheel_publisher.newMessage();
		double[] dParam = new double[1];
	    int[] iParam = new int[3];
	    
	    dParam[0] = velocity;
	    iParam[0] = deltaX;
	    iParam[1] = deltaY;
	    iParam[2] = deltaTheta;

	    request.setCommand("WHEEL_MOVE_TO_DELTA_XYTHETA");
	    request.setDParams(dParam);
	    request.setIParams(iParam);
    	
		deltaBlocker = new Blocker();
		__wheel_publisher.publish(request);
		// Returns deltaResult as it stands at publish time, which the listener last set from an
		// earlier response; the outcome of this move is read through waitmoveToDeltaFinished.
		return deltaResult;
	}

	public int waitmoveToDeltaFinished()
	{
		// Each delta move makes a fresh Blocker before it publishes, and the listener releases
		// whichever instance the field holds when a response comes in. So a response that comes
		// before this call still ends the wait.
		deltaBlocker.take(); // released by the response listener
		// This is the first int of the response that released the blocker, unless a later response
		// has already overwritten it.
		return deltaResult;
	}
    public int  reset()
    {
    	blocker.take();
    	Device_Wheel_Msg msg = __wheel_publisher.newMessage();
		msg.setCommand("WHEEL_EMERGENCY_RESET");
		 __wheel_publisher.publish(msg);
		return RETURN_SUCCESS;
    	
    }
    
    public int on()
    {
    	blocker.take();
    	Device_Wheel_Msg msg = __wheel_publisher.newMessage();
		msg.setCommand("WHEEL_ON");
		 __wheel_publisher.publish(msg);
		return RETURN_SUCCESS;
    	
    }
    
    public int off()
    {
    	blocker.take();
    	Device_Wheel_Msg msg = __wheel_publisher.newMessage();
		msg.setCommand("WHEEL_OFF");
		 __wheel_publisher.publish(msg);
		return RETURN_SUCCESS;
    	
    }

    
    /**
     * open only waits for onStart; it publishes nothing, and close does nothing.
     */
    public void open() throws IOException
	{
		blocker.take();
	}

	
	public void close() 
	{
	}

	/**
	 * stop skips blocker, so it must only be called after onStart has set __wheel_publisher;
	 * emergencyRelease has the same precondition.
	 */
	public int stop()
	{
		Device_Wheel_Msg msg = __wheel_publisher.newMessage();
		msg.setCommand("WHEEL_STOP");
		__wheel_publisher.publish(msg);
		return RETURN_SUCCESS;
	}
	
	public int emergencyStop()
    {
    	blocker.take();
    	Device_Wheel_Msg msg = __wheel_publisher.newMessage();
		msg.setCommand("WHEEL_EMERGENCY_STOP");
		 __wheel_publisher.publish(msg);
		return RETURN_SUCCESS;
    	
    }
    
    public int emergencyRelease()
    {
        Device_Wheel_Msg msg = __wheel_publisher.newMessage();
		msg.setCommand("WHEEL_EMERGENCY_RELEASE");
		 __wheel_publisher.publish(msg);
		return RETURN_SUCCESS;
    	
    }
	
	public int emergencyMoveByVelocityXYT(int velocityX, int velocityY, int velocityTheta)
    {
		blocker.take();
		
    	Device_Wheel_Msg msg = __wheel_publisher.newMessage();
    	
  	     double[] dParam= new double[3] ;
  	     dParam[0] = velocityX;
  	     dParam[1] = velocityY;
  	     dParam[2] = velocityTheta;
    	
  		msg.setCommand("WHEEL_EMERGENCY_MOVE_BY_VELOCITY_XYT");
  		msg.setDParams(dParam);
  		
  		__wheel_publisher.publish(msg);
  		
  		return RETURN_SUCCESS;
    }
	
	/**
	 * Scratch array that the service callbacks fill and that is copied out after the wait; a new
	 * one is made on each call, and only its first 9 of 17 slots are used.
	 */
	private short[] errorCodeTemp;
	/**
	 * Fills errorCode[0..8], so the array must hold at least 9 entries. Returns 0 whether or not
	 * the call succeeded, so a failure shows only as -1 entries.
	 */
	public int selfDiagnosis(short[] errorCode)
	{
		blocker.take();
		
		// The error service was not found at start: reported as a failed call.
		if(__wheel_error_service_client == null) {
			for(int i = 0; i < 9; i ++)
				errorCode[i] = -1;
			return 0;
		}
		
		// The blocker and scratch array are made before the call so the callback, which runs
		// later, writes into this call's instances.
		selfDiagnosisBlocker = new Blocker();
		errorCodeTemp = new short[17];
		
		Device_Error_SrvRequest request =__wheel_error_service_client.newMessage();
		__wheel_error_service_client.call(request, new ServiceResponseListener<Device_Error_SrvResponse>(){
			public void onFailure(RemoteException response) {
				for(int i = 0; i < 9; i++)
					errorCodeTemp[i] = -1;
				selfDiagnosisBlocker.release();
			}

			@Override
			public void onSuccess(Device_Error_SrvResponse response) {
				// Each int code is narrowed to short, which keeps its low 16 bits: 70000 would
				// arrive as 4464. The response must carry at least 9 ints.
				for(int i = 0; i < 9; i++)
					errorCodeTemp[i] = (short) response.getIParams()[i];
				selfDiagnosisBlocker.release();
				
			}
		});
		// Waits until onSuccess or onFailure releases the blocker; only then are the results
		// copied into the caller's array.
		selfDiagnosisBlocker.take();
		
		for(int i = 0; i < 9; i ++)
			errorCode[i] = errorCodeTemp[i] ;
			
		return 0;
	}
	
	public GraphName getDefaultNodeName() {
        return GraphName.of(name);
    }
	  private boolean isReadyCheck = false;
	  private Blocker readyCheckBlocker = new Blocker();
	  private Blocker blocker = new Blocker();
	  /**
	   * volatile because caller threads replace this field while the subscriber listener reads it
	   * to release the current instance.
	   */
	  private volatile Blocker deltaBlocker = new Blocker();
	  private Blocker selfDiagnosisBlocker = new Blocker();
	  /**
	   * First int of the latest response on the wheel response topic, written by the listener.
	   */
	  private int deltaResult ;
	  private String name;
	  
    @Override
	public void onStart(ConnectedNode connectedNode) 
	{
		// Cleared so that no response releases readyCheckBlocker until waitDeltaReady sets the
		// flag.
		isReadyCheck = false;
    	__node = connectedNode;
    	__wheel_publisher = __node.newPublisher("/DeviceNode/Wheel/commands", "cir_msgs/Device_Wheel_Msg");
    	__wheel_subscriber = __node.newSubscriber("/DeviceNode/Wheel/response", "cir_msgs/Device_Wheel_Msg");
    	__wheel_subscriber.addMessageListener(new MessageListener<Device_Wheel_Msg>() {
			@Override
			public void onNewMessage(Device_Wheel_Msg msg) {
				// Every response overwrites deltaResult. A first int of -99 does not release
				// deltaBlocker, so a delta wait continues through such replies, while any response
				// releases readyCheckBlocker once the ready check is on.
				deltaResult = msg.getIParams()[0];
				if(deltaResult != -99)
					deltaBlocker.release();
				
				if(isReadyCheck == true)
					readyCheckBlocker.release();
			}
		});
    	// If the service is not found, the client field stays null and onStart still releases the
    	// blocker; selfDiagnosis then reports a failed call.
    	try {
			__wheel_error_service_client = 
					__node.newServiceClient("/DeviceNode/WheelErrorService",
							"cir_msgs/Device_Error_Srv");
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
		}
    	// Released last, after every handle is assigned, so a command waiting on blocker finds the
    	// publisher set.
    	blocker.release();
        
	}
	
    public void waitOnStart()
	{
    	blocker.take();
	}
    
    public void waitDeltaReady()
	{
    	// The fresh Blocker is stored before the flag is set, so the next response releases this
    	// instance rather than an older one; the flag stays on afterwards.
    	readyCheckBlocker = new Blocker();
		this.isReadyCheck = true;
		readyCheckBlocker.take();
	}
    
	
	private final static int    BSIZE   = 1024;

    
	private static void moveEight(JWheelRosStub wheel)
	{
		int i= 0;
		double velocity     = 400;
		double velocityX = 0;
		double velocityY = 0;
        // Steps t by π/30 (6 degrees) over one turn and sends the velocity (400·sin t, -400·cos
        // t): at t = 0 that is (0, -400), at t = π/2 it is (400, 0).
        for(double t = 0; t < 2*Math.PI; t += Math.PI/30.0) {
        	velocityX = Math.sin(t) * velocity;
        	velocityY = -Math.cos(t) * velocity;
        	System.out.println( i++ + " ]] " + (t*180/Math.PI) + " : " + (int)velocityX + " , " + (int)velocityY);
        	wheel.moveByVelocityXYT((int)(velocityX), (int)(velocityY),0);
        	long start = System.currentTimeMillis();
    		long end = System.currentTimeMillis();
    		// Waits just over 95 ms between commands, checking the clock every 5 ms.
    		while((end-start) <= 95){
    			end = System.currentTimeMillis();
    			try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
        }
		// A zero command ends the motion after the last step.
		wheel.moveByVelocityXYT( 0 , 0 , 0);
	}
	
	private static void moveArrow(JWheelRosStub wheel)
	{
	    BufferedReader in = null;
	    boolean loop       = true;
	    in = new BufferedReader(new InputStreamReader(System.in));
        // The loop flag is never cleared, so this reads console lines for as long as the process
        // runs; q sends an emergency release rather than leaving the loop.
        while(loop) {
        	System.out.println(" push key i,j,k,l,s,u,o,e,r and q");
        	try {
				String key = in.readLine();
				// i and k drive ±350 along X, j and l ±350 along Y, and u and o turn at -50 and
				// +50. t, f, g and h request relative moves of 500 along X and Y, and r and y
				// request ±45 theta, all at velocity 32; unlisted keys do nothing.
				if(key.equals("i")) {
					
					wheel.moveByVelocityXYT(350,0,0);
				
				} else if(key.equals("j")) {					
					wheel.moveByVelocityXYT(0,350,0);
				
				} else if(key.equals("k")) {         
					
					wheel.moveByVelocityXYT(-350,0,0);
					
				} else if(key.equals("l")) {
					
					wheel.moveByVelocityXYT(0,-350,0);
					
				} else if(key.equals("s")) {
					
					wheel.stop();
					
				} else if(key.equals("u")) {
					
					wheel.moveByVelocityXYT(0,0,-50);
					
				} else if(key.equals("o")) {
					
					wheel.moveByVelocityXYT(0,0,50);
					
				} else if(key.equals("w")) {
					
					wheel.emergencyStop();
				} else if(key.equals("q")) {
					
					wheel.emergencyRelease();
					
				} else if(key.equals("t")) {
					
					wheel.moveToDeltaXYTheta(500, 0, 0, 32.0);
				
				} else if(key.equals("f")) {					
					wheel.moveToDeltaXYTheta(0, 500, 0, 32.0);
				
				} else if(key.equals("g")) {         
					
					wheel.moveToDeltaXYTheta(-500, 0, 0, 32.0);
					
				} else if(key.equals("h")) {
					
					wheel.moveToDeltaXYTheta(0, -500, 0, 32.0);
					
				} else if(key.equals("r")) {
					
					wheel.moveToDeltaXYTheta(0, 0, 45, 32.0);
				} else if(key.equals("y")) {
					
					wheel.moveToDeltaXYTheta(0, 0, -45, 32.0);
				} 


			} catch (IOException e) {
				e.printStackTrace();
			}
			
        }
	}
	
	private static void moveCircle(JWheelRosStub wheel)
	{
		double velocity     = 1000;
		double velocityX = 0;
		double velocityY = 0;
		// Turns in place at theta velocity 1000 for 5 s, then at -1000 for 5 s, then sends zero.
		wheel.moveByVelocityXYT( (int)(velocityX), (int)(velocityY),(int)(velocity));
	   	long start = System.currentTimeMillis();
          while((System.currentTimeMillis()-start) < 5000)
        {	
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }	
		
		wheel.moveByVelocityXYT( (int)(velocityX), (int)(velocityY),-1 *(int)(velocity));
	   	start = System.currentTimeMillis();
          while((System.currentTimeMillis()-start) < 5000)
        {	
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }	
		wheel.moveByVelocityXYT( 0, 0,0);
	}
	
	public static void main(String[] args)
	{
	    JWheelRosStub wheel = new JWheelRosStub();
	    // The executor runs the node, whose onStart releases blocker. waitOnStart holds main until
	    // then, and main sleeps two more seconds before the console loop begins.
	    RosNodeExecutor.execute(wheel);
	    wheel.waitOnStart();

	    try {
        	Thread.sleep(2000);


        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        moveArrow(wheel);
    }
}
