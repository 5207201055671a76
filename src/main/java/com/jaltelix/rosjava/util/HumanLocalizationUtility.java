/*
 * Wraps a remote navigation node in one shared ROS node: it sends requests through service clients
 * and reacts to three topics. onStart creates every client and subscriber, retrying every two
 * seconds until all succeed, then releases the blocker that each request method takes before it
 * touches a client. Action methods set runningFlag, send their request while holding finishLock
 * and block on responseBlocker until the reply. waitFinished then waits for a finish message with
 * status 1 to clear the flag. Query methods instead use isWaitResponse, responseLock and
 * responseCondition through waitResponse and receiveResponse, and return a field that the reply
 * listener filled in. Trace status messages become TraceData events for ServiceServerFactory, and
 * speech-id messages play sound files.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.CognitiveGameNavigation_Finish_Msg;
import cir_msgs.CognitiveGameNavigation_GetHumanPose_SrvRequest;
import cir_msgs.CognitiveGameNavigation_GetHumanPose_SrvResponse;
import cir_msgs.CognitiveGameNavigation_GetRobotPose_SrvRequest;
import cir_msgs.CognitiveGameNavigation_GetRobotPose_SrvResponse;
import cir_msgs.CognitiveGameNavigation_GlobalLocalization_SrvRequest;
import cir_msgs.CognitiveGameNavigation_GlobalLocalization_SrvResponse;
import cir_msgs.CognitiveGameNavigation_GoToGoal_SrvRequest;
import cir_msgs.CognitiveGameNavigation_GoToGoal_SrvResponse;
import cir_msgs.CognitiveGameNavigation_HumanTrace_SrvRequest;
import cir_msgs.CognitiveGameNavigation_HumanTrace_SrvResponse;
import cir_msgs.CognitiveGameNavigation_MentData_Msg;
import cir_msgs.CognitiveGameNavigation_MotionFollowInitPos_SrvRequest;
import cir_msgs.CognitiveGameNavigation_MotionFollowInitPos_SrvResponse;
import cir_msgs.CognitiveGameNavigation_PathFollowInitPos_SrvRequest;
import cir_msgs.CognitiveGameNavigation_PathFollowInitPos_SrvResponse;
import cir_msgs.CognitiveGameNavigation_RobotNavigation_SrvRequest;
import cir_msgs.CognitiveGameNavigation_RobotNavigation_SrvResponse;
import cir_msgs.CognitiveGameNavigation_RobotTraceStatus_Msg;
import cir_msgs.CognitiveGameNavigation_RobotTrace_SrvRequest;
import cir_msgs.CognitiveGameNavigation_RobotTrace_SrvResponse;
import cir_msgs.CognitiveGameNavigation_RouteGeneration_SrvRequest;
import cir_msgs.CognitiveGameNavigation_RouteGeneration_SrvResponse;
import cir_msgs.CognitiveGameNavigation_TraceStop_SrvRequest;
import cir_msgs.CognitiveGameNavigation_TraceStop_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.data.cgnavigation.HLPosition;
import com.jaltelix.rosjava.data.cgnavigation.HLResult;
import com.jaltelix.rosjava.data.cgnavigation.HLStep;
import com.jaltelix.rosjava.data.cgnavigation.TraceData;
import com.jaltelix.rosjava.data.location.Location;
import com.jaltelix.rosjava.data.service.ServiceEventData;
import com.jaltelix.rosjava.util.service.ServiceServerFactory;
import com.jaltelix.utility.config.Config;
import com.jaltelix.utility.lock.Blocker;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.ros.exception.RemoteException;
import org.ros.exception.RosRuntimeException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;
import org.ros.node.topic.Subscriber;

/**
 * As a rosjava NodeMain, it gets onStart with the ConnectedNode once the node is executed, as main
 * does through RosNodeExecutor.
 */
public class HumanLocalizationUtility extends AbstractNodeMain{
	/**
	 * Created when the class loads, so the constructor's read of IS_AUTOMOVE happens then; every
	 * caller shares this instance and its lock state.
	 */
	private static HumanLocalizationUtility __INSTANCE = new HumanLocalizationUtility();
	private Logger __logger = Logger.getLogger(HumanLocalizationUtility.class);

	public static HumanLocalizationUtility getInstance() {
		return __INSTANCE;
	}
	@Override
	public GraphName getDefaultNodeName() {
		// The millisecond suffix gives each start a different graph name, for example
		// HumanLocalizationUtility followed by the current time in digits.
		return GraphName.of("HumanLocalizationUtility"+System.currentTimeMillis());
	}
	
	/**
	 * Each client stays null until onStart assigns it. onStart releases blocker only after all
	 * eleven are set, and every request method takes that blocker before using one.
	 */
	private ServiceClient<CognitiveGameNavigation_GlobalLocalization_SrvRequest, CognitiveGameNavigation_GlobalLocalization_SrvResponse> __global_localization_service = null;
	private ServiceClient<CognitiveGameNavigation_GetHumanPose_SrvRequest, CognitiveGameNavigation_GetHumanPose_SrvResponse> __human_pose_service = null;
	private ServiceClient<CognitiveGameNavigation_GetRobotPose_SrvRequest, CognitiveGameNavigation_GetRobotPose_SrvResponse> __robot_pose_service = null;
	private ServiceClient<CognitiveGameNavigation_GoToGoal_SrvRequest, CognitiveGameNavigation_GoToGoal_SrvResponse> __go_to_goal_service = null;
	private ServiceClient<CognitiveGameNavigation_MotionFollowInitPos_SrvRequest, CognitiveGameNavigation_MotionFollowInitPos_SrvResponse> __motion_follow_init_pose_service = null;
	private ServiceClient<CognitiveGameNavigation_PathFollowInitPos_SrvRequest, CognitiveGameNavigation_PathFollowInitPos_SrvResponse> __path_follow_init_pose_service = null;
	private ServiceClient<CognitiveGameNavigation_RouteGeneration_SrvRequest, CognitiveGameNavigation_RouteGeneration_SrvResponse> __route_generation_service = null;
	private ServiceClient<CognitiveGameNavigation_RobotNavigation_SrvRequest, CognitiveGameNavigation_RobotNavigation_SrvResponse> __robot_navigation_service = null;
	private ServiceClient<CognitiveGameNavigation_HumanTrace_SrvRequest, CognitiveGameNavigation_HumanTrace_SrvResponse> __human_trace_service = null;
	private ServiceClient<CognitiveGameNavigation_RobotTrace_SrvRequest, CognitiveGameNavigation_RobotTrace_SrvResponse> __robot_trace_service = null;
	private ServiceClient<CognitiveGameNavigation_TraceStop_SrvRequest, CognitiveGameNavigation_TraceStop_SrvResponse> __trace_stop_service = null;
	
	/**
	 * These feed the three listeners registered in onStart: finish status, speech ids and trace
	 * status.
	 */
	private Subscriber<CognitiveGameNavigation_Finish_Msg> __finish_subscriber;
	private Subscriber<CognitiveGameNavigation_MentData_Msg> __ment_speak_subscriber;
	private Subscriber<CognitiveGameNavigation_RobotTraceStatus_Msg> __trace_status_subscriber;

	private boolean isHumanInMent = false;

	/**
	 * Upper bound, in milliseconds (60 seconds), for each single await in waitFinished and
	 * waitResponse.
	 */
	private static final long __DEF_FINISH_TIME_OUT = 60000;	
	@Override
	public void onStart(ConnectedNode connectedNode) {
		
		// When isMove is false nothing is created here. Every request method checks isMove before
		// taking blocker, so none of them reaches these null clients.
		if(!isMove) return;
		
		isHumanInMent = false;

		// Any ServiceNotFoundException or RosRuntimeException from creating a client or subscriber
		// restarts the whole block after a pause. Clients and subscribers from a failed pass are
		// then created again, with fresh listeners.
		boolean isOK = false;
		while(!isOK) {
			try {
				__global_localization_service = connectedNode.newServiceClient("/CognitiveGameNavigationNode/GlobalLocalizationSrv", "cir_msgs/CognitiveGameNavigation_GlobalLocalization_Srv");
				__human_pose_service = connectedNode.newServiceClient("/CognitiveGameNavigationNode/GetHumanPoseSrv", "cir_msgs/CognitiveGameNavigation_GetHumanPose_Srv");
				__robot_pose_service = connectedNode.newServiceClient("/CognitiveGameNavigationNode/GetRobotPoseSrv", "cir_msgs/CognitiveGameNavigation_GetRobotPose_Srv");
				__go_to_goal_service = connectedNode.newServiceClient("/CognitiveGameNavigationNode/GoToGoalSrv", "cir_msgs/CognitiveGameNavigation_GoToGoal_Srv");
				__motion_follow_init_pose_service = connectedNode.newServiceClient("/CognitiveGameNavigationNode/MotionFollowInitPoseSrv", "cir_msgs/CognitiveGameNavigation_MotionFollowInitPos_Srv");
				__path_follow_init_pose_service = connectedNode.newServiceClient("/CognitiveGameNavigationNode/PathFollowInitPoseSrv", "cir_msgs/CognitiveGameNavigation_PathFollowInitPos_Srv");
				__route_generation_service = connectedNode.newServiceClient("/CognitiveGameNavigationNode/RouteGenerationSrv", "cir_msgs/CognitiveGameNavigation_RouteGeneration_Srv");
				__robot_navigation_service = connectedNode.newServiceClient("/CognitiveGameNavigationNode/RobotNavigationSrv", "cir_msgs/CognitiveGameNavigation_RobotNavigation_Srv");
				__human_trace_service = connectedNode.newServiceClient("/CognitiveGameNavigationNode/HumanTraceSrv", "cir_msgs/CognitiveGameNavigation_HumanTrace_Srv");
				__robot_trace_service = connectedNode.newServiceClient("/CognitiveGameNavigationNode/RobotTraceSrv", "cir_msgs/CognitiveGameNavigation_RobotTrace_Srv");
				__trace_stop_service = connectedNode.newServiceClient("/CognitiveGameNavigationNode/TraceStopSrv", "cir_msgs/CognitiveGameNavigation_TraceStop_Srv");
				
				__finish_subscriber = connectedNode.newSubscriber("/CognitiveGameNavigationNode/FinishMsg", "cir_msgs/CognitiveGameNavigation_Finish_Msg");
				__ment_speak_subscriber = connectedNode.newSubscriber("/CognitiveGameNavigationNode/MentDataMsg", "cir_msgs/CognitiveGameNavigation_MentData_Msg");
				__trace_status_subscriber = connectedNode.newSubscriber("/CognitiveGameNavigationNode/TraceStatusMsg", "cir_msgs/CognitiveGameNavigation_RobotTraceStatus_Msg");
				
				System.out.println("addMessageListener CognitiveGameNavigation_Finish_Msg /CognitiveGameNavigationNode/FinishMsg");
				// Only a status of 1 while an action is running ends that action. Any other
				// status, or a status 1 when no action is running, is printed and ignored.
				__finish_subscriber.addMessageListener(new MessageListener<CognitiveGameNavigation_Finish_Msg>() {
					@Override
					public void onNewMessage(CognitiveGameNavigation_Finish_Msg msg) {
						System.out.println("	 CognitiveGameNavigation_Finish_Msg status : "+msg.getStatus());
						if(runningFlag == true) {
							if(msg.getStatus() == 1) {
								System.out.println("CognitiveGameNavigation_State_Ready");
								try {
									// Action methods hold finishLock until their service reply
									// arrives. A finish message that comes before the reply
									// therefore blocks here and is applied only after that reply.
									finishLock.lock();
									runningFlag = false;
									// Wakes waitFinished, whose loop then sees runningFlag false
									// and returns.
									finishCondition.signalAll();
								} finally {
									finishLock.unlock();
								}
							}
						}
					}
				});
				__ment_speak_subscriber.addMessageListener(new MessageListener<CognitiveGameNavigation_MentData_Msg>() {
					
					@Override
					public void onNewMessage(CognitiveGameNavigation_MentData_Msg msg) {
						// Only the ids ddiong and move play a sound, each the wav file of the same
						// name, started without waiting; any other id is only printed.
						String messageID = msg.getId();
						System.out.println("[HumanLocalizationUtility] CognitiveGameNavigation_MentData_Msg : " + messageID);
						if (messageID.equals("ddiong"))
							SoundEffectUtility.getInstance().soundEffectAsync(
									"C:\\opt\\cirdeps\\data\\Sound\\SoundSource\\move\\ddiong.wav");
						else if (messageID.equals("move"))
							SoundEffectUtility.getInstance().soundEffectAsync(
									"C:\\opt\\cirdeps\\data\\Sound\\SoundSource\\move\\move.wav");
						
					}
				});
				
				__trace_status_subscriber.addMessageListener(new MessageListener<CognitiveGameNavigation_RobotTraceStatus_Msg>() {
					
					@Override
					public void onNewMessage(CognitiveGameNavigation_RobotTraceStatus_Msg msg) {
						
						String robotStatus = msg.getRobotStatus();
						System.out.println("[HumanLocalizationUtility] CognitiveGameNavigation_RobotTraceStatus_Msg : " + msg.getRobotStatus());
						// dataID stays 0 for human_in_start_point and for any status not listed
						// below. TraceData is built with 0 and receives the final id through
						// setMessageID after the branches.
						int dataID = 0;
						TraceData traceData = new TraceData(dataID);
						
						ServiceEventData data = new ServiceEventData(ServiceEventData.ServiceEventType.TraceData);
						// finish_human_trace and finish_robot_trace both give 4, and both
						// wrong_*_pos statuses give 2. ack_get_human_pos, ack_get_robot_pos and
						// robot_in_start_point give 5, and finish_go_robot_pos gives 6.
						if(robotStatus.equals("finish_human_trace")) {
							dataID = 4;
						} else if(robotStatus.equals("wrong_human_pos")) {
							dataID = 2;
						} else if(robotStatus.equals("human_in_start_point")) {
							// message id stays 0
						} else if(robotStatus.equals("ack_get_human_pos")) {
							dataID = 5;
							// X and Y come from the first route point. An empty route array throws
							// ArrayIndexOutOfBoundsException here, inside the listener, and then
							// no event is dispatched.
							traceData.setX(msg.getRouteX()[0]);
							traceData.setY(msg.getRouteY()[0]);
						} else if(robotStatus.equals("finish_robot_trace")) {
							dataID = 4;
						}else if(robotStatus.equals("wrong_robot_pos")) {
							dataID = 2;
						}else if(robotStatus.equals("robot_in_start_point")) {
							dataID = 5;
							// The start point is reported as the fixed position (0, 0), not read
							// from the route arrays.
							traceData.setX(0);
							traceData.setY(0);
						}else if(robotStatus.equals("ack_get_robot_pos")) {
							dataID = 5;
							traceData.setX(msg.getRouteX()[0]);
							traceData.setY(msg.getRouteY()[0]);
						} else if(robotStatus.equals("finish_go_robot_pos")) {
							dataID = 6;
						}
						traceData.setMessageID(dataID);
						// The full route arrays are attached for every status. For example, routeX
						// {3,4} and routeY {7,8} reach the handler as step lists of length two,
						// whatever the id.
						traceData.setX_steps(msg.getRouteX());
						traceData.setY_steps(msg.getRouteY());
						traceData.setScore(msg.getScore());
						traceData.setAll_step(msg.getAllStep());
						data.setData(traceData);
						
						// The event is handed to the shared ServiceServerFactory synchronously,
						// inside this listener call.
						ServiceServerFactory.getInstance().handle(data);
					}
				});
				// Reached only when every client and subscriber was created and all three
				// listeners were added.
				isOK = true;
			} catch(ServiceNotFoundException e) {
				e.printStackTrace();
				isOK = false;
			} catch(RosRuntimeException e) {
				e.printStackTrace();
				isOK = false;
			}
			if(isOK == false) {
				try {
					// Two-second pause before the next full attempt; an interrupt is printed and
					// the loop retries at once.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Released once, after the loop has succeeded, so request methods taking blocker find all
		// clients assigned.
		blocker.release();
	}
	
	
	/**
	 * True from the moment an action request is sent until a finish message with status 1 or a
	 * failed reply clears it. While it is set, the action methods build a request but send
	 * nothing. It is volatile because listener threads clear it and callers read it outside
	 * finishLock.
	 */
	private volatile boolean runningFlag = false;
	/**
	 * Action methods hold this lock across their call and reply, the finish listener takes it to
	 * clear runningFlag, and waitFinished awaits finishCondition under it.
	 */
	private Lock finishLock = new ReentrantLock();
	private Condition finishCondition = finishLock.newCondition();
	
	/**
	 * These three fields form the query handshake for routeGeneration, getHumanPos and
	 * getRobotPos. isWaitResponse is set before the call and cleared by receiveResponse, or by
	 * waitResponse itself after one await.
	 */
	private Lock responseLock = new ReentrantLock();
	private Condition responseCondition = responseLock.newCondition();
	private boolean isWaitResponse = false;
	/**
	 * blocker holds back client use until onStart finishes. responseBlocker is replaced for each
	 * action request and released by that request's reply listener.
	 */
	private Blocker blocker = new Blocker();	
	private Blocker responseBlocker = new Blocker();
	
	/**
	 * Defaults to true; the constructor overwrites it from the IS_AUTOMOVE setting.
	 */
	private boolean isMove = true;
	private HumanLocalizationUtility() {
    	try{		
			// Boolean.parseBoolean returns true only for the text true in any letter case, so a
			// null or any other value turns movement off. An exception from Config leaves the
			// default true.
			isMove = Boolean.parseBoolean(Config.getParamValue("IS_AUTOMOVE"));
		}catch(Exception e){
			e.printStackTrace();
		}
    }
    
	/**
	 * Sends the global localization request and returns once its reply arrives, leaving
	 * runningFlag set on success. main pairs it with waitFinished to wait for the finish message.
	 */
	public void globalLocalization() {
		__logger.info("[HumanLocalizationUtility] : globalLocalization");
        System.out.println("[HumanLocalizationUtility] : globalLocalization");

		if(isMove) {
			blocker.take();
			CognitiveGameNavigation_GlobalLocalization_SrvRequest request = __global_localization_service.newMessage();
			request.setUuid(UUID.randomUUID().toString());
			// If an action is already running, the request built above is dropped and the method
			// returns at once, without waiting.
			if(runningFlag == false) {
				// A new blocker for this request; the listener releases whichever blocker the
				// field holds when the reply comes.
				responseBlocker = new Blocker();
				try {
					// runningFlag is set before the request goes out, so a finish message finds it set.
					// finishLock is held until the response, so waitFinished() waits for it.
					finishLock.lock();
					runningFlag = true;
					__global_localization_service.call(request, new ServiceResponseListener<CognitiveGameNavigation_GlobalLocalization_SrvResponse>() {
						@Override
				public void onSuccess(CognitiveGameNavigation_GlobalLocalization_SrvResponse response) {
							__logger.debug("	 - CognitiveGameNavigation_GlobalLocalization_SrvResponse onSuccess ");
							System.out.println("	 - CognitiveGameNavigation_GlobalLocalization_SrvResponse onSuccess ");
				         	responseBlocker.release();
				         }
						@Override
				         public void onFailure(RemoteException e) {
							__logger.debug("CognitiveGameNavigation_GlobalLocalization_SrvResponse onFailure ");
							e.printStackTrace();
							runningFlag = false;
							responseBlocker.release();
						}
					});
					// Both onSuccess and onFailure release the blocker. A failure clears runningFlag,
					// since no finish message follows it. After a success waitFinished() blocks until
					// a finish message with status 1 arrives.
					responseBlocker.take();
				} finally {
					finishLock.unlock();
				}
			}
		}
	}
	
	/**
	 * Uses the same handshake as globalLocalization against the path-follow initial-position
	 * service. It returns after the reply, and on success runningFlag stays set until a finish
	 * message clears it.
	 */
	public void pathFollowInitPos() {
		__logger.info("[HumanLocalizationUtility] : pathFollowInitPos");
        System.out.println("[HumanLocalizationUtility] : pathFollowInitPos");
        if(isMove) {
        	blocker.take();
	        CognitiveGameNavigation_PathFollowInitPos_SrvRequest request = __path_follow_init_pose_service.newMessage();
			request.setUuid(UUID.randomUUID().toString());
			if(runningFlag == false) {
				responseBlocker = new Blocker();
				try {
					finishLock.lock();
					runningFlag = true;
					__path_follow_init_pose_service.call(request, new ServiceResponseListener<CognitiveGameNavigation_PathFollowInitPos_SrvResponse>() {
				         @Override
				         public void onSuccess(CognitiveGameNavigation_PathFollowInitPos_SrvResponse response) {
							__logger.debug("	 - CognitiveGameNavigation_PathFollowInitPos_SrvResponse onSuccess ");
							System.out.println("	 - CognitiveGameNavigation_PathFollowInitPos_SrvResponse onSuccess ");
				         	responseBlocker.release();
				         }
						@Override
				         public void onFailure(RemoteException e) {
							__logger.debug("	 - CognitiveGameNavigation_PathFollowInitPos_SrvResponse onFailure ");
							System.out.println("	 - CognitiveGameNavigation_PathFollowInitPos_SrvResponse onSuccess ");
							e.printStackTrace();
							runningFlag = false;
							responseBlocker.release();
						}
					});
					// Blocks with finishLock held, so the finish listener and waitFinished cannot
					// enter their locked sections until this reply arrives.
					responseBlocker.take();
				} finally {
					finishLock.unlock();
				}
			}
        }	
	}
	
	/**
	 * Uses the same action handshake with the motion-follow initial-position client; the request
	 * carries only a fresh UUID.
	 */
	public void motionImitatinoInitPos() {
		__logger.info("[HumanLocalizationUtility] : motionImitatinoInitPos");
        System.out.println("[HumanLocalizationUtility] : motionImitatinoInitPos");
        if(isMove) {
        	blocker.take();
	        CognitiveGameNavigation_MotionFollowInitPos_SrvRequest request = __motion_follow_init_pose_service.newMessage();
			request.setUuid(UUID.randomUUID().toString());
			if(runningFlag == false) {
				responseBlocker = new Blocker();				
				try {
					finishLock.lock();
					runningFlag = true;
					__motion_follow_init_pose_service.call(request, new ServiceResponseListener<CognitiveGameNavigation_MotionFollowInitPos_SrvResponse>() {
				         @Override
				         public void onSuccess(CognitiveGameNavigation_MotionFollowInitPos_SrvResponse response) {
							__logger.debug("	 - CognitiveGameNavigation_MotionFollowInitPos_SrvResponse onSuccess ");
							System.out.println("	 - CognitiveGameNavigation_MotionFollowInitPos_SrvResponse onSuccess ");
				         	responseBlocker.release();
				         }
						@Override
				         public void onFailure(RemoteException e) {
							__logger.debug("	 - CognitiveGameNavigation_MotionFollowInitPos_SrvResponse onFailure ");
							System.out.println("	 - CognitiveGameNavigation_MotionFollowInitPos_SrvResponse onSuccess ");
							e.printStackTrace();
							runningFlag = false;
							responseBlocker.release();
						}
					});
					responseBlocker.take();
				} finally {
					finishLock.unlock();
				}
			}
        }
	}
	
	/**
	 * Sends a go-to-goal request with the given position and angle at speed 300. It follows the
	 * same runningFlag and responseBlocker handshake as goToGoal(int, int, int).
	 */
	public void goRobotPos(int x, int y, int angle) {
		__logger.info("[HumanLocalizationUtility] : goRobotPos");
        System.out.println("[HumanLocalizationUtility] : goRobotPos");
        if(isMove) {
        	blocker.take();
	        CognitiveGameNavigation_GoToGoal_SrvRequest request = __go_to_goal_service.newMessage();	
			request.setUuid(UUID.randomUUID().toString());
			
			
			request.setX(x);
			request.setY(y);
			request.setAngle(angle);
			request.setSpeed(300);
			
			responseBlocker = new Blocker();
			if(runningFlag == false) {
				try {
					finishLock.lock();
					runningFlag = true;
					__go_to_goal_service.call(request, new ServiceResponseListener<CognitiveGameNavigation_GoToGoal_SrvResponse>() {
				         @Override
				         public void onSuccess(CognitiveGameNavigation_GoToGoal_SrvResponse response) {
							__logger.debug("	 - CognitiveGameNavigation_GoToGoal_SrvResponse onSuccess ");
							System.out.println("	 - CognitiveGameNavigation_GoToGoal_SrvResponse onSuccess ");
				         	responseBlocker.release();
				         }
						@Override
				         public void onFailure(RemoteException e) {
							__logger.debug("	 - CognitiveGameNavigation_GoToGoal_SrvResponse onFailure ");
							System.out.println("	 - CognitiveGameNavigation_GoToGoal_SrvResponse onSuccess ");
							e.printStackTrace();
							runningFlag = false;
							responseBlocker.release();
						}
					});
					responseBlocker.take();
				} finally {
					finishLock.unlock();
				}
			}
        }
	}
	
	/**
	 * Logs the target, isMove and runningFlag, then sends the go-to-goal request. For example,
	 * goToGoal(120, -40, 90) sends x=120, y=-40, angle=90 and speed=300, then returns once the
	 * reply arrives, provided no action was running.
	 */
	public void goToGoal(int x, int y, int angle) {
		__logger.info("[HumanLocalizationUtility] : goToGoal ( " + x + " , " + y + " , " + angle + " ) ");
        System.out.println("[HumanLocalizationUtility] : goToGoal");
        __logger.info("[HumanLocalizationUtility] : goToGoal isMove : " + isMove);
        __logger.info("[HumanLocalizationUtility] : goToGoal runningFlag : " + runningFlag);
        if(isMove) {
        	blocker.take();
	        CognitiveGameNavigation_GoToGoal_SrvRequest request = __go_to_goal_service.newMessage();	
	        String uuid = UUID.randomUUID().toString();
	        __logger.info("[HumanLocalizationUtility] : uuid : " + uuid);
			request.setUuid(uuid);
			
			
			request.setX(x);
			request.setY(y);
			request.setAngle(angle);
			request.setSpeed(300);
			if(runningFlag == false) {
				responseBlocker = new Blocker();
				try {
					finishLock.lock();
					runningFlag = true;
					__go_to_goal_service.call(request, new ServiceResponseListener<CognitiveGameNavigation_GoToGoal_SrvResponse>() {
				         @Override
				         public void onSuccess(CognitiveGameNavigation_GoToGoal_SrvResponse response) {
							__logger.debug("	 - CognitiveGameNavigation_GoToGoal_SrvResponse onSuccess ");
							System.out.println("	 - CognitiveGameNavigation_GoToGoal_SrvResponse onSuccess ");
				         	responseBlocker.release();
				         }
						@Override
				         public void onFailure(RemoteException e) {
							__logger.debug("	 - CognitiveGameNavigation_GoToGoal_SrvResponse onFailure ");
							System.out.println("	 - CognitiveGameNavigation_GoToGoal_SrvResponse onSuccess ");
							e.printStackTrace();
							runningFlag = false;
							responseBlocker.release();
						}
					});
					responseBlocker.take();
				} finally {
					finishLock.unlock();
				}
			}
		}
	}
	
	/**
	 * Location gives its values as strings, and each goes through Integer.parseInt, so a value
	 * such as 12.5 throws NumberFormatException before any request is sent. blocker is taken here
	 * and again inside goToGoal(int, int, int).
	 */
	public void goToGoal(Location location) {
		if(!isMove) return;
		blocker.take();
		goToGoal(Integer.parseInt(location.getX()), Integer.parseInt(location.getY()), Integer.parseInt(location.getDeg()));
	}
	
	/**
	 * Uses the same action handshake for the robot navigation service; only a UUID is sent, and
	 * completion is awaited through waitFinished as for the other actions.
	 */
	public void robotNavigation() {
		__logger.info("[HumanLocalizationUtility] : robotNavigation");
        System.out.println("[HumanLocalizationUtility] : robotNavigation");
        if(isMove) {
        	blocker.take();
	        CognitiveGameNavigation_RobotNavigation_SrvRequest request = __robot_navigation_service.newMessage();
			request.setUuid(UUID.randomUUID().toString());
			if(runningFlag == false) {
				responseBlocker = new Blocker();
				try {
					finishLock.lock();
					runningFlag = true;
					__robot_navigation_service.call(request, new ServiceResponseListener<CognitiveGameNavigation_RobotNavigation_SrvResponse>() {
				         @Override
				         public void onSuccess(CognitiveGameNavigation_RobotNavigation_SrvResponse response) {
							__logger.debug("	 - CognitiveGameNavigation_RobotNavigation_SrvResponse onSuccess ");
							System.out.println("	 - CognitiveGameNavigation_RobotNavigation_SrvResponse onSuccess ");
				         	responseBlocker.release();
				         }
						@Override
				         public void onFailure(RemoteException e) {
							__logger.debug("	 - CognitiveGameNavigation_RobotNavigation_SrvResponse onFailure ");
							System.out.println("	 - CognitiveGameNavigation_RobotNavigation_SrvResponse onSuccess ");
							e.printStackTrace();
							runningFlag = false;
							responseBlocker.release();
						}
					});
					responseBlocker.take();
				} finally {
					finishLock.unlock();
				}
			}
        }
	}
	
	/**
	 * Replaced by a new empty HLResult at the start of each routeGeneration call with isMove true,
	 * and filled by that call's listener; null before the first such call.
	 */
	private HLResult __routeGenerationResult = null;
	/**
	 * Requests a route of the given difficulty and blocks in waitResponse for up to 60 seconds.
	 * After a failure or a timeout, the result returned has no steps. With isMove false nothing is
	 * assigned, so the previous result, or null, comes back.
	 */
	public HLResult routeGeneration(int difficulty) {
		__logger.info("[HumanLocalizationUtility] : routeGeneration");
        System.out.println("[HumanLocalizationUtility] : routeGeneration");
        if(isMove) {
        	blocker.take();
        	__routeGenerationResult = new HLResult(HLPosition.POSE_TYPE.HUMAN);

	        CognitiveGameNavigation_RouteGeneration_SrvRequest request = __route_generation_service.newMessage();
			request.setUuid(UUID.randomUUID().toString());
			request.setDifficulty(difficulty);
			
			// Set before the call, so a reply that arrives before waitResponse starts still clears
			// it through receiveResponse, and the wait is then skipped.
			isWaitResponse = true;
			__route_generation_service.call(request, new ServiceResponseListener<CognitiveGameNavigation_RouteGeneration_SrvResponse>() {
		         @Override
		         public void onSuccess(CognitiveGameNavigation_RouteGeneration_SrvResponse response) {
					__logger.debug("	 - CognitiveGameNavigation_RouteGeneration_SrvResponse onSuccess ");
					System.out.println("	 - CognitiveGameNavigation_RouteGeneration_SrvResponse onSuccess ");
					int[] x_steps = response.getRouteX();
					int[] y_steps = response.getRouteY();
					// Steps pair x and y by index: routeX {1,2,3} with routeY {4,5,6} gives (1,4),
					// (2,5), (3,6) and allStep 3. A routeY shorter than routeX throws in the
					// listener before receiveResponse, so the caller waits out the full timeout.
					for(int i = 0 ; i < x_steps.length ; i++) {
						__routeGenerationResult.addStep(new HLStep(x_steps[i], y_steps[i]));
					}
					__routeGenerationResult.setAllStep(x_steps.length);
					receiveResponse();
		         }
				@Override
		         public void onFailure(RemoteException e) {
					__logger.debug("CognitiveGameNavigation_RouteGeneration_SrvResponse onFailure ");
					System.out.println("	 - CognitiveGameNavigation_RouteGeneration_SrvResponse onFailure ");
					e.printStackTrace();
					receiveResponse();
				}
			});
			waitResponse();
	        System.out.println("	 - end wait response");
	        
        }
        return __routeGenerationResult;
	}
	
	/**
	 * Starts human tracing without waiting. The reply is only logged, and neither runningFlag nor
	 * isWaitResponse is touched, so waitFinished does not wait for this request.
	 */
	public void humanTraceStart() {
		__logger.info("[HumanLocalizationUtility] : humanTraceStart");
        System.out.println("[HumanLocalizationUtility] : humanTraceStart : ");
        if(isMove) {
        	blocker.take();
	        CognitiveGameNavigation_HumanTrace_SrvRequest request = __human_trace_service.newMessage();
			request.setUuid(UUID.randomUUID().toString());
			__human_trace_service.call(request, new ServiceResponseListener<CognitiveGameNavigation_HumanTrace_SrvResponse>() {
		         @Override
		         public void onSuccess(CognitiveGameNavigation_HumanTrace_SrvResponse response) {
					__logger.debug("	 - CognitiveGameNavigation_HumanTrace_SrvResponse onSuccess ");
					System.out.println("	 - CognitiveGameNavigation_HumanTrace_SrvResponse onSuccess ");
				}
		         @Override
				public void onFailure(RemoteException e) {
					__logger.debug("	 - CognitiveGameNavigation_HumanTrace_SrvResponse onFailure ");
					System.out.println("	 - CognitiveGameNavigation_HumanTrace_SrvResponse onFailure ");
					e.printStackTrace();
				}
		    });
        }
	}
	
	/**
	 * Sends a trace stop request with no UUID set and returns without waiting; the reply is only
	 * logged.
	 */
	public void stopTrace() {
		__logger.info("[HumanLocalizationUtility] : StopTrace");
        System.out.println("[HumanLocalizationUtility] : StopTrace : ");
        if(isMove) {
        	blocker.take();
	        CognitiveGameNavigation_TraceStop_SrvRequest request = __trace_stop_service.newMessage();
			__trace_stop_service.call(request, new ServiceResponseListener<CognitiveGameNavigation_TraceStop_SrvResponse>() {
		         @Override
		         public void onSuccess(CognitiveGameNavigation_TraceStop_SrvResponse response) {
					__logger.debug("	 - CognitiveGameNavigation_TraceStop_SrvResponse onSuccess ");
					System.out.println("	 - CognitiveGameNavigation_TraceStop_SrvResponse onSuccess ");
				}
		         @Override
				public void onFailure(RemoteException e) {
					__logger.debug("	 - CognitiveGameNavigation_TraceStop_SrvResponse onFailure ");
					System.out.println("	 - CognitiveGameNavigation_TraceStop_SrvResponse onFailure ");
					e.printStackTrace();
				}
		    });
        }
	}
	
	/**
	 * Issues the robot trace request while holding finishLock, so it waits if an action method is
	 * still waiting for its reply. runningFlag is not set, and the reply is only logged.
	 */
	public void robotTraceStart() {
		__logger.info("[HumanLocalizationUtility] : __robotTrace");
        System.out.println("[HumanLocalizationUtility] : __robotTrace");
        if(isMove) {
        	blocker.take();
	        CognitiveGameNavigation_RobotTrace_SrvRequest request = __robot_trace_service.newMessage();
			request.setUuid(UUID.randomUUID().toString());
			try {
				finishLock.lock();
				__robot_trace_service.call(request, new ServiceResponseListener<CognitiveGameNavigation_RobotTrace_SrvResponse>() {
			         @Override
			         public void onSuccess(CognitiveGameNavigation_RobotTrace_SrvResponse response) {
						__logger.debug("	 - CognitiveGameNavigation_RobotTrace_SrvResponse onSuccess ");
						System.out.println("	 - CognitiveGameNavigation_RobotTrace_SrvResponse onSuccess ");
					}
			         @Override
					public void onFailure(RemoteException e) {
						__logger.debug("	 - CognitiveGameNavigation_RobotTrace_SrvResponse onFailure ");
						System.out.println("	 - CognitiveGameNavigation_RobotTrace_SrvResponse onFailure ");
						e.printStackTrace();
					}
			    });
			} finally {
				finishLock.unlock();
			}
        }
		
	}
	
	
	/**
	 * Last human pose received; it starts at x 0, y 0. getHumanPos returns it even when the latest
	 * request fails or times out.
	 */
	private HLPosition __human_pose = (new HLPosition(HLPosition.POSE_TYPE.HUMAN, 0, 0, 0, 170, 0));
	
	/**
	 * Requests the human pose and waits up to 60 seconds. The listener rebuilds __human_pose with
	 * the reply's x and y, and all other constructor values stay as in the default. With isMove
	 * false, a new default pose is returned without contacting the service.
	 */
	public HLPosition getHumanPos() {
		__logger.info("[HumanLocalizationUtility] : getHumanPos");
        System.out.println("[HumanLocalizationUtility] : getHumanPos");
        if(isMove) {
        	blocker.take();
	        CognitiveGameNavigation_GetHumanPose_SrvRequest request = __human_pose_service.newMessage();
			request.setUuid(UUID.randomUUID().toString());
			isWaitResponse = true;
			__human_pose_service.call(request, new ServiceResponseListener<CognitiveGameNavigation_GetHumanPose_SrvResponse>() {
		         @Override
		         public void onSuccess(CognitiveGameNavigation_GetHumanPose_SrvResponse response) {
					__logger.debug("	 - CognitiveGameNavigation_GetHumanPose_SrvResponse onSuccess ");
					System.out.println("	 - CognitiveGameNavigation_GetHumanPose_SrvResponse onSuccess ");
					__human_pose = new HLPosition(HLPosition.POSE_TYPE.HUMAN, 0, response.getAxisX(), response.getAxisY(), 170, 0);
					receiveResponse();
				}
		         @Override
				public void onFailure(RemoteException e) {
					__logger.debug("	 - CognitiveGameNavigation_GetHumanPose_SrvResponse onFailure ");
					System.out.println("	 - CognitiveGameNavigation_GetHumanPose_SrvResponse onFailure ");
					e.printStackTrace();
					receiveResponse();
				}
		    });
			waitResponse();
			// Returns whatever the field holds after the wait. A timed-out request therefore
			// yields the previous pose, and a reply arriving later updates the field for the next
			// caller.
			return __human_pose;
        }
		return new HLPosition(HLPosition.POSE_TYPE.HUMAN, 0, 0, 0, 170, 0);
	}
	
	/**
	 * Last robot pose; unlike the human pose, each reply also sets its angle.
	 */
	private HLPosition __robot_pose = (new HLPosition(HLPosition.POSE_TYPE.ROBOT, 1, 0, 0, 130, 0));
	
	/**
	 * Follows the same query handshake as getHumanPos, filling __robot_pose with the reply's x, y
	 * and angle. It returns the previous pose after a failure or timeout, and a new default at the
	 * origin when isMove is false.
	 */
	public HLPosition getRobotPos() {
		__logger.info("[HumanLocalizationUtility] : getRobotPos");
        System.out.println("[HumanLocalizationUtility] : getRobotPos");
        if(isMove) {
        	blocker.take();
	        CognitiveGameNavigation_GetRobotPose_SrvRequest request = __robot_pose_service.newMessage();
			request.setUuid(UUID.randomUUID().toString());
			isWaitResponse = true;
			__robot_pose_service.call(request, new ServiceResponseListener<CognitiveGameNavigation_GetRobotPose_SrvResponse>() {
		         @Override
		         public void onSuccess(CognitiveGameNavigation_GetRobotPose_SrvResponse response) {
					__logger.debug("	 - CognitiveGameNavigation_GetRobotPose_SrvResponse onSuccess ");
					System.out.println(response.getAxisX());
					System.out.println(response.getAxisY());
					System.out.println(response.getAngle());
					
					System.out.println("response end");
					__robot_pose = new HLPosition(HLPosition.POSE_TYPE.ROBOT, 1, response.getAxisX(), response.getAxisY(), 130, response.getAngle());
					receiveResponse();
				}
		         @Override
				public void onFailure(RemoteException e) {
					__logger.debug("	 - CognitiveGameNavigation_GetRobotPose_SrvResponse onFailure ");
					e.printStackTrace();
					receiveResponse();
				}
		    });
			waitResponse();
			return __robot_pose;
        }
		return new HLPosition(HLPosition.POSE_TYPE.ROBOT, 1, 0, 0, 130, 0);
        
	}

	/**
	 * Only logs; mode and seatNumber are not used.
	 */
	private void __attention(int mode, int seatNumber) {
		__logger.info("[HumanLocalizationUtility] : __attention");
	}

	/**
	 * Takes blocker even though __attention sends no request.
	 */
	public void attentionToSeat(int seatNumber) {
		if(!isMove) return;
		blocker.take();
		__attention(3, seatNumber);
	}
	
	public void attentionStart() {
		
	}
	
	public void attentionStop() {
        
	}
	
	/**
	 * Blocks while runningFlag is set and rechecks it at least every 60 seconds. It returns once a
	 * finish message with status 1 or a failed reply clears the flag, or on interrupt, and at once
	 * if no action is running. Action methods hold finishLock until their reply, so it cannot
	 * start waiting before that reply.
	 */
	public void waitFinished() {
		try {
			finishLock.lock();
			while(runningFlag == true) {
		    	__logger.debug("waitFinished...");
				// await releases finishLock while waiting, which lets the finish listener take the
				// lock and clear the flag.
				finishCondition.await(__DEF_FINISH_TIME_OUT, TimeUnit.MILLISECONDS);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			finishLock.unlock();
		}
	}
	
	/**
	 * Waits for receiveResponse, but clears isWaitResponse itself after the first await, so the
	 * loop runs at most once. The caller resumes on the signal, after 60 seconds, or on a spurious
	 * wakeup, whichever comes first; an interrupt is printed and the method returns.
	 */
	private void waitResponse() {
		try {
			responseLock.lock();
			while(isWaitResponse == true) {
		    	__logger.debug("waitResponse...");
		    	responseCondition.await(__DEF_FINISH_TIME_OUT, TimeUnit.MILLISECONDS);
		    	isWaitResponse = false;	    	
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			responseLock.unlock();
		}
	}
    
    /**
     * Called from the query reply listeners. It clears isWaitResponse and wakes the waiter under
     * responseLock. If waitResponse has already given up and cleared the flag, nothing is
     * signalled.
     */
    private void receiveResponse() {
    	if(isWaitResponse == true) {
    		try {
    			responseLock.lock();
    			isWaitResponse = false;
		     	responseCondition.signalAll();
    		} finally {
    			responseLock.unlock();
    		}
    	}
    }

	public void switchKinectWindow() {
	}
	
	
	/**
	 * Starts the sound-effect node used by the speech-id listener, then this node. After a
	 * 5-second pause it runs one global localization and blocks until a finish message ends it.
	 */
	public static void main(String[] args) {
		RosNodeExecutor.execute(SoundEffectUtility.getInstance());
		RosNodeExecutor.execute(getInstance());
		
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		getInstance().globalLocalization();
		getInstance().waitFinished();
	}
}
