/*
 * Wraps a ROS node that drives an avatar through service clients. onStart creates the clients,
 * retrying until the required ones exist, and then calls release on the shared blocker. Each
 * command calls take on that blocker, builds a request from its arguments and fixed values, and
 * sends it asynchronously, so methods return before any response arrives. The minimise and
 * maximise methods instead launch external executables. One instance is created statically and
 * must be run by a node executor, as main does, before the client fields are set.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.AvatarRos_Expression_SrvRequest;
import cir_msgs.AvatarRos_Expression_SrvResponse;
import cir_msgs.AvatarRos_FaceFactor_SrvRequest;
import cir_msgs.AvatarRos_FaceFactor_SrvResponse;
import cir_msgs.AvatarRos_MoveFace_SrvRequest;
import cir_msgs.AvatarRos_MoveFace_SrvResponse;
import cir_msgs.AvatarRos_PlayLipSync_SrvRequest;
import cir_msgs.AvatarRos_PlayLipSync_SrvResponse;
import cir_msgs.AvatarRos_PlayMocapSong_SrvRequest;
import cir_msgs.AvatarRos_PlayMocapSong_SrvResponse;
import cir_msgs.AvatarRos_SetMode_SrvRequest;
import cir_msgs.AvatarRos_SetMode_SrvResponse;
import cir_msgs.AvatarRos_SetWindow_SrvRequest;
import cir_msgs.AvatarRos_SetWindow_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.utility.lock.Blocker;

import java.io.IOException;

import org.ros.exception.RemoteException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;

public class AvatarUtility extends AbstractNodeMain {

	/**
	 * Constant names are sent verbatim as the opname through toString, so renaming a constant
	 * changes the request; for example, happy sends "happy".
	 */
	public static enum AVATAR_EXPRESSION {
		basic, angry, funny, happy, sad, surprise, wink, smile, satisfaction
	}

	/**
	 * As with expressions, moveFace sends the constant name, for example closeeyes.
	 */
	public static enum AVATAR_MOVE_FACE {
		lookat, closeeyes, closeaneye, pupilpos, moutho, moutha, mouthe, closemouth
	}

	/**
	 * Built once in the static initializer; the private constructor stops other classes from
	 * making more instances.
	 */
	private static AvatarUtility __INSTANCE;
	static {
		__INSTANCE = new AvatarUtility();
	}

	private static final String __AVATAR_NAME = "AvatarRobot";

	/** Instance method **/
	public static AvatarUtility getInstance() {
		return __INSTANCE;
	}

	/**
	 * The current time in milliseconds is appended, so instances started in different milliseconds
	 * get different node names.
	 */
	public GraphName getDefaultNodeName() {
		return GraphName.of("AvatarUtility" + System.currentTimeMillis());
	}

	/**
	 * Client fields stay null until onStart assigns them; setFaceFactor, moveFace and both
	 * expression methods use their client with no null check.
	 */
	private ServiceClient<AvatarRos_PlayLipSync_SrvRequest, AvatarRos_PlayLipSync_SrvResponse> __play_lipsync = null;
	private ServiceClient<AvatarRos_Expression_SrvRequest, AvatarRos_Expression_SrvResponse> __expression = null;
	private ServiceClient<AvatarRos_MoveFace_SrvRequest, AvatarRos_MoveFace_SrvResponse> __moveface = null;
	private ServiceClient<AvatarRos_FaceFactor_SrvRequest, AvatarRos_FaceFactor_SrvResponse> __facefactor = null;
	private ServiceClient<AvatarRos_SetWindow_SrvRequest, AvatarRos_SetWindow_SrvResponse> __set_window = null;
	private ServiceClient<AvatarRos_PlayMocapSong_SrvRequest, AvatarRos_PlayMocapSong_SrvResponse> __play_mocap_song = null;
	private ServiceClient<AvatarRos_SetMode_SrvRequest, AvatarRos_SetMode_SrvResponse> __set_mode = null;

	/**
	 * Shared by onStart, which calls release once after setup, and by each command, which calls
	 * take before it touches a client.
	 */
	private Blocker blocker = new Blocker();

	@Override
	public void onStart(ConnectedNode node) {
		boolean isOK = false;
		// The loop ends once the lip-sync, expression, face and set_window clients all exist, and
		// otherwise retries every 2 s.
		while (isOK == false) {
			/** create service client **/
			try {
				// Every pass recreates all the clients, including ones an earlier pass already
				// created.
				__play_lipsync = node.newServiceClient(
						"/avatar_ros/play_lip_sync",
						"cir_msgs/AvatarRos_PlayLipSync_Srv");

				__expression = node.newServiceClient(
						"/avatar_ros/expression",
						"cir_msgs/AvatarRos_Expression_Srv");

				__moveface = node
						.newServiceClient("/avatar_ros/move_face",
								"cir_msgs/AvatarRos_MoveFace_Srv");

				__facefactor = node.newServiceClient(
						"/avatar_ros/set_face_factor",
						"cir_msgs/AvatarRos_FaceFactor_Srv");

				isOK = true;
			} catch (ServiceNotFoundException e) {
				isOK = false;
				e.printStackTrace();
			}
			// This client is tried separately and catches any Exception, not only
			// ServiceNotFoundException; its failure forces another pass even when the first four
			// succeeded.
			try {
				__set_window = node
						.newServiceClient("/avatar_ros/set_window",
								"cir_msgs/AvatarRos_SetWindow_Srv");
			} catch (Exception e) {
				e.printStackTrace();
				__set_window = null;
				isOK = false;
			}

			// Optional clients: a failure here is only printed and does not clear isOK, so setup
			// can finish without them. If the mocap client throws, set_mode is not tried in that
			// pass and keeps its earlier value.
			try {
				__play_mocap_song = node
						.newServiceClient("/avatar_ros/paly_mocap_song",
								"cir_msgs/AvatarRos_PlayMocapSong_Srv");

				__set_mode = node.newServiceClient("/avatar_ros/set_mode",
						"cir_msgs/AvatarRos_SetMode_Srv");
			} catch (ServiceNotFoundException e) {
				e.printStackTrace();
				__play_mocap_song = null;
			}

			// Sleeps only when another pass follows, so a successful pass goes straight to
			// release.
			if (isOK == false) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Called once, after the loop has created all the required clients.
		blocker.release();

	}

	private AvatarUtility() {
	}

	public static String getUrl() {
		return "";
	}

	public void backgroundColor(String r, String g, String b, String alpha) {
	}

	/**
	 * type is narrowed to short, so out-of-range values wrap; 70000 becomes 4464. The opname is
	 * always "changeAvatar" and the weight 1.0. Both listener methods are empty, so success and
	 * failure are ignored.
	 */
	public void setFaceFactor(int type) {
		blocker.take();
		AvatarRos_FaceFactor_SrvRequest request = __facefactor.newMessage();
		request.setOpname("changeAvatar");

		request.setType((short) type);
		request.setWeight(1.0f);

		__facefactor
				.call(request,
						new ServiceResponseListener<AvatarRos_FaceFactor_SrvResponse>() {

							@Override
							public void onSuccess(
									AvatarRos_FaceFactor_SrvResponse response) {
							}

							@Override
							public void onFailure(RemoteException exception) {
							}
						});
	}

	/**
	 * The duration passes through unchanged, while position is fixed at (0, 0), side at 1 and
	 * weight at 1.0, so this method cannot aim lookat or pupilpos at a chosen point.
	 */
	public void moveFace(AVATAR_MOVE_FACE moveface, int duration_milisecond) {
		blocker.take();
		AvatarRos_MoveFace_SrvRequest request = __moveface.newMessage();
		request.setOpname(moveface.toString());

		request.setDuration(duration_milisecond);
		request.setWeight(1.0f);

		request.setPosX(0.0f);
		request.setPosY(0.0f);
		request.setSide((short) 1);

		__moveface
				.call(request,
						new ServiceResponseListener<AvatarRos_MoveFace_SrvResponse>() {

							@Override
							public void onSuccess(
									AvatarRos_MoveFace_SrvResponse response) {
							}

							@Override
							public void onFailure(RemoteException exception) {
							}
						});
	}

	/**
	 * Sends the enum name with the given duration and a fixed weight of 1.0; responses are
	 * ignored.
	 */
	public void expression(AVATAR_EXPRESSION expression,
			int duration_milisecond) {
		blocker.take();
		AvatarRos_Expression_SrvRequest request = __expression.newMessage();
		request.setOpname(expression.toString());
		request.setDuartion(duration_milisecond);
		request.setWeight(1.0f);

		__expression
				.call(request,
						new ServiceResponseListener<AvatarRos_Expression_SrvResponse>() {

							@Override
							public void onSuccess(
									AvatarRos_Expression_SrvResponse response) {
							}

							@Override
							public void onFailure(RemoteException exception) {
							}
						});

	}

	/**
	 * String overload: any name, including ones outside the enum, goes into the opname unchecked.
	 */
	public void expression(String expression, int duration_milisecond) {
		blocker.take();
		AvatarRos_Expression_SrvRequest request = __expression.newMessage();
		request.setOpname(expression);
		request.setDuartion(duration_milisecond);
		request.setWeight(1.0f);

		__expression
				.call(request,
						new ServiceResponseListener<AvatarRos_Expression_SrvResponse>() {

							@Override
							public void onSuccess(
									AvatarRos_Expression_SrvResponse response) {
							}

							@Override
							public void onFailure(RemoteException exception) {
							}
						});

	}
	
	/**
	 * take and the call happen only when the client was created; otherwise the method does
	 * nothing. The listener only prints the outcome.
	 */
	public void playMocapSong(String songDirPath, String songFilename, String mocapDirPath, String mocapFilename) {
		if(__play_mocap_song != null) {
			blocker.take();
			AvatarRos_PlayMocapSong_SrvRequest request = __play_mocap_song.newMessage();
			request.setOpname("playMocapSong");
			request.setMocapDirPath(mocapDirPath);
			request.setMocapFilename(mocapFilename);
			request.setSongDirPath(songDirPath);
			request.setSongFilename(songFilename);
			
			__play_mocap_song
					.call(request,
							  new ServiceResponseListener<AvatarRos_PlayMocapSong_SrvResponse>() {
	
	
									@Override
									public void onSuccess(
											AvatarRos_PlayMocapSong_SrvResponse response) {
										System.out.println("playMocapSong onSuccess : " + response.getResult());
									}
	
	
									@Override
									public void onFailure(RemoteException exception) {
										System.out.println("playMocapSong onFailure");
									}
							  });
		}
	}

	/**
	 * Same pattern as playMocapSong: skipped entirely when set_mode was not created, and the
	 * result is only printed.
	 */
	public void setMode(String mode) {
		if(__set_mode != null) {
			blocker.take();
			AvatarRos_SetMode_SrvRequest request = __set_mode.newMessage();
			request.setOpname("setMode");
			request.setMode(mode);
			
			__set_mode
					.call(request,
							  new ServiceResponseListener<AvatarRos_SetMode_SrvResponse>() {
	
									@Override
									public void onSuccess(
											AvatarRos_SetMode_SrvResponse response) {
										System.out.println("setMode onSuccess : " + response.getResult());
									}
	
	
									@Override
									public void onFailure(RemoteException exception) {
										System.out.println("setMode onFailure");
									}
							  });
		}
	}

	/**
	 * The public window methods call take and the private setWindow does not, so each public call
	 * takes once. Passing -1 for every value means only the opname is sent.
	 */
	public void windowOn() {
		blocker.take();
		setWindow("windowOn", -1, -1, -1, -1);
	}

	public void windowOff() {
		blocker.take();
		setWindow("windowOff", -1, -1, -1, -1);
	}

	/**
	 * For example, setWindow(0, 0, 768, 1024) sends opname "setWindow" with position (0, 0) and
	 * size 768 by 1024.
	 */
	public void setWindow(int x, int y, int width, int height) {
		blocker.take();
		setWindow("setWindow", x, y, width, height);
	}

	/**
	 * Position and size are set only when both width and height differ from -1. x and y are not
	 * checked, so (-1, -1, 800, 600) sends position (-1, -1). If set_window was never created the
	 * call is skipped, though the public caller has already called take.
	 */
	private void setWindow(String opName, int x, int y, int width, int height) {
		if (__set_window != null) {
			AvatarRos_SetWindow_SrvRequest request = __set_window
					.newMessage();
			request.setOpname(opName);
			if ((width != -1) && (height != -1)) {
				request.setPosX(x);
				request.setPosY(y);
				request.setWidth(width);
				request.setHeight(height);
			}
			__set_window
					.call(request,
							new ServiceResponseListener<AvatarRos_SetWindow_SrvResponse>() {

								@Override
								public void onSuccess(
										AvatarRos_SetWindow_SrvResponse response) {
								}

								@Override
								public void onFailure(RemoteException exception) {
								}
							});
		}
	}
	
	/**
	 * Launches a fixed external executable; an exec failure is only printed, and the started
	 * process is not waited for.
	 */
	public void avatarMax() {
		try {
			Runtime.getRuntime().exec(
					"c:\\opt\\overlay\\hydro\\x86\\lib\\avatarcir3d\\avatar_window_max.exe");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void avatarMin() {
		try {
			Runtime.getRuntime().exec(
					"c:\\opt\\overlay\\hydro\\x86\\lib\\avatarcir3d\\avatar_window_min.exe");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * type is put into the executable name, so "top" runs avatar_window_max_top.exe; a type with
	 * no matching file only shows up as a printed IOException.
	 */
	public void avatarMax(String type) {
		try {
			Runtime.getRuntime().exec(
					"c:\\opt\\overlay\\hydro\\x86\\lib\\avatarcir3d\\avatar_window_max_"+type+".exe");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void avatarMin(String type) {
		try {
			Runtime.getRuntime().exec(
					"c:\\opt\\overlay\\hydro\\x86\\lib\\avatarcir3d\\avatar_window_min_"+type+".exe");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Starts the node, waits 2 s, then sends one window command.
	 */
	public static void main(String args[]) {
		RosNodeExecutor.execute(AvatarUtility.getInstance());

		try {
			Thread.sleep(2000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		AvatarUtility.getInstance().setWindow(0, 0, 768 , 1024);

	}

}
