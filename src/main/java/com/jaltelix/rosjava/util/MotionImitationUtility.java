/*
 * Acts as a single shared ROS node that calls five services under
 * /CognitiveGameMotionRecognitionNode and turns messages from three of that node's topics into
 * ServiceEventData events passed to ServiceServerFactory. onStart wires every client and listener
 * first and only then releases the shared blocker, which each of the five service-calling methods
 * takes before it touches a client. motionImitationInit and robotMotionGeneration hold their
 * caller until the service answers or a 60 s wait ends, using the isWaitResponse flag with
 * responseLock. robotMotion returns at once and sets runningFlag, which a finish message or a
 * failed call clears, so waitFinished can block on it. The recognition start and stop calls do not
 * wait, and their results arrive later as topic messages.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.CognitiveGameMotionRecognition_Finish_Msg;
import cir_msgs.CognitiveGameMotionRecognition_MentData_Msg;
import cir_msgs.CognitiveGameMotionRecognition_MotionGeneration_SrvRequest;
import cir_msgs.CognitiveGameMotionRecognition_MotionGeneration_SrvResponse;
import cir_msgs.CognitiveGameMotionRecognition_MotionRecognitionInit_SrvRequest;
import cir_msgs.CognitiveGameMotionRecognition_MotionRecognitionInit_SrvResponse;
import cir_msgs.CognitiveGameMotionRecognition_MotionRecognitionStart_SrvRequest;
import cir_msgs.CognitiveGameMotionRecognition_MotionRecognitionStart_SrvResponse;
import cir_msgs.CognitiveGameMotionRecognition_MotionRecognitionStop_SrvRequest;
import cir_msgs.CognitiveGameMotionRecognition_MotionRecognitionStop_SrvResponse;
import cir_msgs.CognitiveGameMotionRecognition_MotionResult_Msg;
import cir_msgs.CognitiveGameMotionRecognition_RobotMotion_SrvRequest;
import cir_msgs.CognitiveGameMotionRecognition_RobotMotion_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.data.motionimitation.MotionImitationData;
import com.jaltelix.rosjava.data.motionimitation.MotionImitationSpeakContainer;
import com.jaltelix.rosjava.data.motionimitation.MotionImitationSpeakData;
import com.jaltelix.rosjava.data.motionimitation.MotionScoreData;
import com.jaltelix.rosjava.data.service.ServiceEventData;
import com.jaltelix.rosjava.util.service.ServiceServerFactory;
import com.jaltelix.utility.lock.Blocker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.ros.exception.RemoteException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;
import org.ros.node.topic.Subscriber;

public class MotionImitationUtility extends AbstractNodeMain {
	/**
	 * Built eagerly when the class loads, and the constructor is private, so every caller shares
	 * the one set of flags, locks and clients below.
	 */
	private static MotionImitationUtility __INSTANCE = new MotionImitationUtility();

	public static MotionImitationUtility getInstance() {
		return __INSTANCE;
	}

	private Logger __logger = Logger.getLogger(MotionImitationUtility.class);

	/**
	 * In milliseconds, so 60 s; it bounds each single await in both waitFinished and waitResponse.
	 */
	private static final long __DEF_FINISH_TIME_OUT = 60000;

	public GraphName getDefaultNodeName() {
		// The current time is appended so that each run registers under a different node name.
		return GraphName.of("MotionImitationUtility" + System.currentTimeMillis());
	}

	// Data for machine
	private boolean runningFlag = false;
	/**
	 * condition is signalled whenever runningFlag drops back to false, which wakes waitFinished.
	 */
	private Lock lock = new ReentrantLock();
	private Condition condition = lock.newCondition();

	// Data for msg comm
	private boolean isWaitResponse = false;
	/**
	 * responseLock and responseCondition work with isWaitResponse to pass one answer from a
	 * callback thread back to the blocked caller.
	 */
	private Lock responseLock = new ReentrantLock();
	private Condition responseCondition = responseLock.newCondition();
	/**
	 * onStart reaches release only after all clients and listeners exist; every service-calling
	 * method below takes it first.
	 */
	private Blocker blocker = new Blocker();

	/**
	 * These clients and subscribers are null until onStart assigns them.
	 */
	private ServiceClient<CognitiveGameMotionRecognition_MotionGeneration_SrvRequest, CognitiveGameMotionRecognition_MotionGeneration_SrvResponse> __motion_generation_service = null;
	private ServiceClient<CognitiveGameMotionRecognition_MotionRecognitionInit_SrvRequest, CognitiveGameMotionRecognition_MotionRecognitionInit_SrvResponse> __motion_recognition_init_service = null;
	private ServiceClient<CognitiveGameMotionRecognition_MotionRecognitionStart_SrvRequest, CognitiveGameMotionRecognition_MotionRecognitionStart_SrvResponse> __motion_recognition_start_service = null;
	private ServiceClient<CognitiveGameMotionRecognition_MotionRecognitionStop_SrvRequest, CognitiveGameMotionRecognition_MotionRecognitionStop_SrvResponse> __motion_recognition_stop_service = null;
	private ServiceClient<CognitiveGameMotionRecognition_RobotMotion_SrvRequest, CognitiveGameMotionRecognition_RobotMotion_SrvResponse> __robot_motion_service = null;
	private Subscriber<CognitiveGameMotionRecognition_Finish_Msg> __finish_subscriber = null;
	private Subscriber<CognitiveGameMotionRecognition_MentData_Msg> __ment_data_subscriber = null;
	private Subscriber<CognitiveGameMotionRecognition_MotionResult_Msg> __motion_result_subscriber = null;

	private MotionImitationUtility() {

	}

	@Override
	public void onStart(final ConnectedNode connectedNode) {
		// Retries every 2 s until every service is found, so the clients are all in place
		// before anything goes on.
		while (true) {
			try {
				// If any lookup throws ServiceNotFoundException, the clients set so far are simply
				// overwritten on the next pass, and no subscriber or listener is created until all
				// five clients succeed, so listeners are added only once.
				this.__motion_generation_service = connectedNode.newServiceClient("/CognitiveGameMotionRecognitionNode/MotionGenerationSrv",
						"cir_msgs/CognitiveGameMotionRecognition_MotionGeneration_Srv");
				this.__motion_recognition_init_service = connectedNode.newServiceClient("/CognitiveGameMotionRecognitionNode/MotionRecognitionInitSrv",
						"cir_msgs/CognitiveGameMotionRecognition_MotionRecognitionInit_Srv");
				this.__motion_recognition_start_service = connectedNode.newServiceClient("/CognitiveGameMotionRecognitionNode/MotionRecognitionStartSrv",
						"cir_msgs/CognitiveGameMotionRecognition_MotionRecognitionStart_Srv");
				this.__motion_recognition_stop_service = connectedNode.newServiceClient("/CognitiveGameMotionRecognitionNode/MotionRecognitionStopSrv",
						"cir_msgs/CognitiveGameMotionRecognition_MotionRecognitionStop_Srv");
				this.__robot_motion_service = connectedNode.newServiceClient("/CognitiveGameMotionRecognitionNode/RobotMotionSrv",
						"cir_msgs/CognitiveGameMotionRecognition_RobotMotion_Srv");
				this.__finish_subscriber = connectedNode.newSubscriber("/CognitiveGameMotionRecognitionNode/FinishMsg",
						"cir_msgs/CognitiveGameMotionRecognition_Finish_Msg");
				this.__ment_data_subscriber = connectedNode.newSubscriber("/CognitiveGameMotionRecognitionNode/MentDataMsg",
						"cir_msgs/CognitiveGameMotionRecognition_MentData_Msg");
				this.__motion_result_subscriber = connectedNode.newSubscriber("/CognitiveGameMotionRecognitionNode/MotionResultMsg",
						"cir_msgs/CognitiveGameMotionRecognition_MotionResult_Msg");
				this.__finish_subscriber
						.addMessageListener(new MessageListener<cir_msgs.CognitiveGameMotionRecognition_Finish_Msg>() {
							@Override
							public void onNewMessage(final cir_msgs.CognitiveGameMotionRecognition_Finish_Msg msg) {
								// Handle the finish message on a separate thread
								new Thread(new Runnable() {
									@Override
									public void run() {
										System.out.println("[MotionImitationUtility] CognitiveGameMotionRecognition_Finish_Msg..........");
										System.out.println("	 - uuid : " + msg.getUuid());
										System.out.println("	 - command : " + msg.getCommand());

										String command = msg.getCommand();

										// A finish message for any command ends a running robot
										// motion by clearing the flag and waking waitFinished.
										if (runningFlag) {
											__logger.info("[MotionImitationUtility] CognitiveGameMotionRecognition_Finish_Msg..........");
											__logger.info("	 - uuid : " + msg.getUuid());
											__logger.info("	 - command : " + msg.getCommand());
											try {
												lock.lock();
												runningFlag = false;
												condition.signalAll();
											} finally {
												lock.unlock();
											}
										}

										byte user_num;
										byte score;
										user_num = msg.getUser();
										score = msg.getScore();
										// Only finishes naming the recognition-start service carry
										// a score, and other commands publish nothing; the user
										// and score bytes go unchanged into MotionScoreData, so
										// user 1 with score 80 gives MotionScoreData(1, 80).
										if (command.equals("/CognitiveGameMotionRecognitionNode/MotionRecognitionStartSrv")) {
											System.out.println("user : "+user_num);
											System.out.println("score : "+score);
											MotionScoreData data = new MotionScoreData(user_num,score);
											ServiceEventData serviceEventData = new ServiceEventData(
													ServiceEventData.ServiceEventType.MotionScoreData);
											serviceEventData.setData(data);
											ServiceServerFactory.getInstance().handle(serviceEventData);


										}
									}
								}).start();
							}
						});
				this.__ment_data_subscriber
						.addMessageListener(new MessageListener<cir_msgs.CognitiveGameMotionRecognition_MentData_Msg>() {
							@Override
							public void onNewMessage(cir_msgs.CognitiveGameMotionRecognition_MentData_Msg msg) {
								// The id picks a stored speak entry from
								// MotionImitationSpeakContainer, and that same object gets this
								// message's param and is published as a MentData event on the
								// subscriber's thread.
								String messageID = msg.getId();
								System.out.println("[MotionImitationUtility] CognitiveGameMotionRecognition_MentData_Msg : " + messageID);
								MotionImitationSpeakData data = MotionImitationSpeakContainer.getInstance()
										.getMotionImitationSpeakDataById(messageID);
								data.setParam(msg.getParam());

								ServiceEventData eventData = new ServiceEventData(ServiceEventData.ServiceEventType.MentData);
								eventData.setData(data);
								ServiceServerFactory.getInstance().handle(eventData);
							}
						});
				// Every result message is forwarded as a MotionData event on the subscriber's
				// thread, whatever the state of runningFlag.
				this.__motion_result_subscriber
						.addMessageListener(new MessageListener<cir_msgs.CognitiveGameMotionRecognition_MotionResult_Msg>() {

							@Override
							public void onNewMessage(CognitiveGameMotionRecognition_MotionResult_Msg msg) {
								byte motion = msg.getMotion();
								byte result = msg.getResult();
								byte status = msg.getStatus();
								byte user = msg.getUser();
								System.out.println("[MotionImitationUtility] CognitiveGameMotionRecognition_MotionResult_Msg : " + user + " : " + motion );
								// The constructor takes user first, then motion, result and
								// status, which is not the order in which they are read above.
								MotionImitationData data = new MotionImitationData(user, motion, result, status);
								ServiceEventData eventData = null;
								eventData =	new ServiceEventData(ServiceEventData.ServiceEventType.MotionData);
								eventData.setData(data);
								ServiceServerFactory.getInstance().handle(eventData);
							}
						});

			


				blocker.release();
				break;
			} catch (ServiceNotFoundException e) {
				e.printStackTrace();
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns at once if no robot motion is running. Each await gives up after 60 s, but the loop
	 * checks runningFlag again, so the wait goes on until a finish message or failed call clears
	 * it; only an interrupt ends it early.
	 */
	public void waitFinished() {
		__logger.debug("Motion Imitation Utility waitFinished...");
		try {
			lock.lock();
			while (runningFlag) {
				condition.await(__DEF_FINISH_TIME_OUT, TimeUnit.MILLISECONDS);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	//////////////////////////////////////////////////
	//////        Render Api             ///////////
	//////////////////////////////////////////////////

	private int initResult;
	/**
	 * Replaced by a new list on each robotMotionGeneration call and filled by that call's
	 * callback; the caller gets back this same list object.
	 */
	List<Integer> motionList;

	/**
	 * Returns the status from the init response. It returns 0 when the call fails or no answer
	 * comes in time, because initResult is reset to 0 first; a response status of 2 makes it
	 * return 2.
	 */
	public int motionImitationInit() {
		__logger.info("[MotionImitationUtility] : motionImitationInit");
		blocker.take();

		System.out.println("[MotionImitationUtility] : motionImitationInit");
		CognitiveGameMotionRecognition_MotionRecognitionInit_SrvRequest request = this.__motion_recognition_init_service
				.newMessage();

		request.setUuid(UUID.randomUUID().toString());
		initResult = 0;
		// The flag is raised before the call, so an answer that comes back before waitResponse
		// runs still clears it and waitResponse then skips the wait.
		isWaitResponse = true;

		this.__motion_recognition_init_service.call(request, new ServiceResponseListener<
				CognitiveGameMotionRecognition_MotionRecognitionInit_SrvResponse>() {
			@Override
			public void onSuccess(CognitiveGameMotionRecognition_MotionRecognitionInit_SrvResponse response) {
				__logger.debug("	 - CognitiveGameMotionRecognition_MotionRecognitionInit_SrvResponse onSuccess ");
				System.out.println("	 - CognitiveGameMotionRecognition_MotionRecognitionInit_SrvResponse onSuccess ");
				initResult = response.getStatus();
				System.out.println("response.getStatus() : "+initResult);
				receiveResponse();
			}

			@Override
			public void onFailure(RemoteException e) {
				__logger.debug("	 - CognitiveGameMotionRecognition_MotionRecognitionInit_SrvResponse onFailure ");
				System.out.println("	 - CognitiveGameMotionRecognition_MotionRecognitionInit_SrvResponse onFailure ");
				e.printStackTrace();
				receiveResponse();
			}
		});
		waitResponse();
		return initResult;
	}

	/**
	 * Sends difficulty and round (main passes 1 and 3) and returns the generated motion codes in
	 * order; the list stays empty on failure or timeout.
	 */
	public List<Integer> robotMotionGeneration(int difficulty, int round ) {
		blocker.take();
		__logger.info("[MotionImitationUtility] : robotMotionGeneration");

		System.out.println("[MotionImitationUtility] : robotMotionGeneration");
		CognitiveGameMotionRecognition_MotionGeneration_SrvRequest request = this.__motion_generation_service
				.newMessage();

		request.setUuid(UUID.randomUUID().toString());
		request.setRound(round);
		request.setDifficulty(difficulty);
		motionList = new ArrayList<>();
		isWaitResponse = true;

		this.__motion_generation_service.call(request, new ServiceResponseListener<
				CognitiveGameMotionRecognition_MotionGeneration_SrvResponse>() {
			@Override
			public void onSuccess(CognitiveGameMotionRecognition_MotionGeneration_SrvResponse response) {
				__logger.debug("	 - CognitiveGameMotionRecognition_MotionGeneration_SrvResponse onSuccess ");
				System.out.println("	 - CognitiveGameMotionRecognition_MotionGeneration_SrvResponse onSuccess ");
				int num = response.getNumMotion();
				// Only the first getNumMotion entries are copied, each cast to int, so a count of
				// 3 with motions 4, 1, 7 yields the list [4, 1, 7].
				for(int i=0; i<num; i++){
					System.out.println(response.getMotion()[i]);
					motionList.add((int) response.getMotion()[i]);
					}
				receiveResponse();
			}

			@Override
			public void onFailure(RemoteException e) {
				__logger.debug("	 - CognitiveGameMotionRecognition_MotionGeneration_SrvResponse onFailure ");
				System.out.println("	 - CognitiveGameMotionRecognition_MotionGeneration_SrvResponse onFailure ");
				e.printStackTrace();
				receiveResponse();
			}
		});
		waitResponse();
		return motionList;
	}

	/**
	 * Starts one robot motion without blocking. Its end is signalled later by a finish message, so
	 * callers follow this with waitFinished. If a motion is already running, the request is built
	 * with its uuid but never sent.
	 */
	public void robotMotion() {
		blocker.take();
		__logger.info("[MotionImitationUtility] : robotMotion");
		System.out.println("[MotionImitationUtility] : robotMotion");


		CognitiveGameMotionRecognition_RobotMotion_SrvRequest request = this.__robot_motion_service.newMessage();
		request.setUuid(UUID.randomUUID().toString());

		if (!runningFlag) {
			try {
				lock.lock();
				this.__robot_motion_service.call(request, new ServiceResponseListener<
						CognitiveGameMotionRecognition_RobotMotion_SrvResponse>() {
					@Override
					public void onSuccess(CognitiveGameMotionRecognition_RobotMotion_SrvResponse response) {
						__logger.debug("	 - CognitiveGameMotionRecognition_MotionRecognitionInit_SrvResponse onSuccess ");
						System.out.println("	 - CognitiveGameMotionRecognition_MotionRecognitionInit_SrvResponse onSuccess ");
					}

					@Override
					public void onFailure(RemoteException e) {
						__logger.debug("	 - CognitiveGameMotionRecognition_MotionRecognitionInit_SrvResponse onFailure ");
						System.out.println("	 - CognitiveGameMotionRecognition_MotionRecognitionInit_SrvResponse onFailure ");
						e.printStackTrace();
						// No finish message follows a failed call, so the motion ends here. The lock
						// is held by robotMotion until runningFlag is set, so this comes after it.
						try {
							lock.lock();
							runningFlag = false;
							condition.signalAll();
						} finally {
							lock.unlock();
						}
					}
				});
				runningFlag = true;
			} finally {
				lock.unlock();
			}
		}
	}

	/**
	 * Returns before any reply, which is only logged. The score comes later as a finish message
	 * whose command equals this service's path, and onStart's listener turns it into a
	 * MotionScoreData event.
	 */
	public void motionRecognitionStart() {
		blocker.take();
		__logger.info("[MotionImitationUtility] : __motion_recognition_start");
		System.out.println("[MotionImitationUtility] : __motion_recognition_start");

		CognitiveGameMotionRecognition_MotionRecognitionStart_SrvRequest request = this.__motion_recognition_start_service
				.newMessage();
		request.setUuid(UUID.randomUUID().toString());

		this.__motion_recognition_start_service.call(request, new ServiceResponseListener<
				CognitiveGameMotionRecognition_MotionRecognitionStart_SrvResponse>() {
			@Override
			public void onSuccess(CognitiveGameMotionRecognition_MotionRecognitionStart_SrvResponse response) {
				__logger.debug("	 - CognitiveGameMotionRecognition_MotionRecognitionStart_SrvResponse onSuccess ");
				System.out.println("	 - CognitiveGameMotionRecognition_MotionRecognitionStart_SrvResponse onSuccess ");
			}

			@Override
			public void onFailure(RemoteException e) {
				__logger.debug("	 - CognitiveGameMotionRecognition_MotionRecognitionStart_SrvResponse onFailure ");
				System.out.println("	 - CognitiveGameMotionRecognition_MotionRecognitionStart_SrvResponse onFailure ");
				e.printStackTrace();
			}
		});
	}
	/**
	 * Also returns before any reply; the request is sent as created, with no uuid set, and the
	 * reply is only logged.
	 */
	public void motionRecognitionStop() {
		blocker.take();
		__logger.info("[MotionImitationUtility] : motionRecognitionStop");
		System.out.println("[MotionImitationUtility] : motionRecognitionStop");

		CognitiveGameMotionRecognition_MotionRecognitionStop_SrvRequest request = this.__motion_recognition_stop_service
				.newMessage();

		this.__motion_recognition_stop_service.call(request, new ServiceResponseListener<
				CognitiveGameMotionRecognition_MotionRecognitionStop_SrvResponse>() {
			@Override
			public void onSuccess(CognitiveGameMotionRecognition_MotionRecognitionStop_SrvResponse response) {
				__logger.debug("	 - CognitiveGameMotionRecognition_MotionRecognitionStop_SrvResponse onSuccess ");
				System.out.println("	 - CognitiveGameMotionRecognition_MotionRecognitionStop_SrvResponse onSuccess ");
			}

			@Override
			public void onFailure(RemoteException e) {
				__logger.debug("	 - CognitiveGameMotionRecognition_MotionRecognitionStop_SrvResponse onFailure ");
				System.out.println("	 - CognitiveGameMotionRecognition_MotionRecognitionStop_SrvResponse onFailure ");
				e.printStackTrace();
			}
		});
	}

	/**
	 * Waits through at most one await of about 60 s. The flag is cleared after the await whether
	 * it ended by signal, timeout or a spurious wakeup, so the loop cannot run again. If
	 * receiveResponse already ran, the body is skipped entirely.
	 */
	private void waitResponse() {
		try {
			responseLock.lock();
			while (isWaitResponse) {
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
	 * Called from both the success and failure callbacks, so the blocked caller is released either
	 * way; it does nothing when no wait is pending.
	 */
	private void receiveResponse() {
		if (isWaitResponse) {
			try {
				responseLock.lock();
				isWaitResponse = false;
				responseCondition.signalAll();
			} finally {
				responseLock.unlock();
			}
		}
	}

	/**
	 * Runs this node and BehaviorExpressionUtility, generates motions for difficulty 1 and round
	 * 3, starts recognition, and stops it about 3 s later.
	 */
	public static void main(String[] args) {
		RosNodeExecutor.execute(MotionImitationUtility.getInstance());
		RosNodeExecutor.execute(BehaviorExpressionUtility.getInstance());
		MotionImitationUtility.getInstance().robotMotionGeneration(1,3);
		MotionImitationUtility.getInstance().motionRecognitionStart();
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		MotionImitationUtility.getInstance().motionRecognitionStop();

	}

}
