/*
 * Runs a ROS node that talks to a face-recognition server, plus a Swing window for registering,
 * renaming and deleting users. The one shared instance is started by main; onStart looks up two
 * service clients and a result subscriber, retrying until all are found, then releases the blocker
 * that faceReg, faceDel and faceResult take before using a client. faceReg and faceDel send
 * database requests and ignore the reply. faceResult sends a query and blocks on a lock and
 * condition shared with receiveResponse, which stores the reply in currentId. The buttons pair
 * each server request with a matching change to the local FaceRecognitionDataContainer.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.FaceRecogRos_DBControl_SrvRequest;
import cir_msgs.FaceRecogRos_DBControl_SrvResponse;
import cir_msgs.FaceRecogRos_Query_SrvRequest;
import cir_msgs.FaceRecogRos_Query_SrvResponse;
import cir_msgs.FaceRecogRos_Result_Msg;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.data.facereccognition.FaceRecognitionData;
import com.jaltelix.rosjava.data.facereccognition.FaceRecognitionDataContainer;
import com.jaltelix.utility.lock.Blocker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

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

public class FaceRecognizerUtility extends AbstractNodeMain {
	
	private Logger __logger = Logger.getLogger(FaceRecognizerUtility.class);

	/**
	 * Created eagerly, and the constructor is private, so main and every button handler use this
	 * one object and the clients that onStart stored in it.
	 */
	private static FaceRecognizerUtility __INSTANCE = new FaceRecognizerUtility();
	
	public static FaceRecognizerUtility getInstance() {
		return __INSTANCE;
	}
	
	@Override
	public GraphName getDefaultNodeName() {
		// The millisecond clock is appended so that two processes started at different moments
		// register under different node names in the same ROS graph.
		return GraphName.of("FaceRecognizerUtility" + System.currentTimeMillis());
	}

	/**
	 * Guards currentId, the queryCount check and isWaitResponse inside receiveResponse and
	 * waitResponse; responseCondition is what a waiting faceResult caller sleeps on.
	 */
	private Lock responseLock = new ReentrantLock();
	private Condition responseCondition = responseLock.newCondition();
	/**
	 * True from the moment faceResult sends a query until a matching reply arrives or the wait
	 * ends.
	 */
	private boolean isWaitResponse = false;
	
	/**
	 * 60 * 1000 ms = 60 s, the bound passed to the single await in waitResponse.
	 */
	private static final long __DEF_FINISH_TIME_OUT = 60 * 1000;

	/**
	 * Holds the last result string, or "error" after a failed call; null until the first reply
	 * arrives.
	 */
	private String currentId;
	
	/** Counts the queries, so that a reply is matched to the query it answers. */
	private int queryCount = 0;
	
	/**
	 * These three stay null until onStart creates them.
	 */
	private ServiceClient<FaceRecogRos_DBControl_SrvRequest, FaceRecogRos_DBControl_SrvResponse> __dbcontrol = null;
	private ServiceClient<FaceRecogRos_Query_SrvRequest, FaceRecogRos_Query_SrvResponse> __query = null;
	private Subscriber<FaceRecogRos_Result_Msg> __resultSubscriber = null;
	
	private Blocker blocker = new Blocker();
	
	@Override
	public void onStart(ConnectedNode connectedNode) {
		// Retries every 2 s until every service is found, so the clients are all in place
		// before anything goes on.
		while (true) {
			try {
				// newServiceClient throws ServiceNotFoundException when the named service is not
				// up yet; the catch below turns that into a retry.
				__dbcontrol = connectedNode.newServiceClient("/facerecog_ros/dbcontrol", "cir_msgs/FaceRecogRos_DBControl_Srv");
				__query = connectedNode.newServiceClient("/facerecog_ros/query", "cir_msgs/FaceRecogRos_Query_Srv");
				__resultSubscriber = connectedNode.newSubscriber("/facerecog_ros/result", "cir_msgs/FaceRecogRos_Result_Msg");
			
				__resultSubscriber.addMessageListener(new MessageListener<FaceRecogRos_Result_Msg>() {

					@Override
					public void onNewMessage(FaceRecogRos_Result_Msg message) {
					}
			
				});
				// Leaves the loop only when all three creations finished without an exception.
				break;
			} catch (ServiceNotFoundException e) {
				e.printStackTrace();
			}
			try {
				// Pauses 2000 ms between attempts; an interrupt is only printed, and the loop
				// keeps retrying.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Reached only after all three clients and the subscriber were created.
		blocker.release();
	}

	private FaceRecognizerUtility() {
		
	}
	

	public static String getUrl() {
		return "";
	}
	
	/**
	 * Returns currentId at once, without sending a query or waiting, so it shows whatever the last
	 * reply set, or null if none has arrived.
	 */
	public String waitFaceReg() {
		
		return this.currentId;
	}
	
	/**
	 * Asynchronous: returns before the server answers, and the reply is ignored. Waits until
	 * onStart has set __dbcontrol.
	 */
	public void faceReg(String id) {
		blocker.take();
		// The request is built by the client itself, then filled with the operation name and the
		// ID.
		FaceRecogRos_DBControl_SrvRequest request = __dbcontrol.newMessage();
		request.setOpname("register");
		request.setId(id);
		
		__dbcontrol.call(request, new ServiceResponseListener<FaceRecogRos_DBControl_SrvResponse>() {

			@Override
			public void onFailure(RemoteException exc) {
				
			}

			@Override
			public void onSuccess(FaceRecogRos_DBControl_SrvResponse response) {
				
			}
		});
	}
	/**
	 * Sends a "delete" request whose ID is the index as decimal text, e.g. 7 becomes "7"; like
	 * faceReg it returns before the server answers.
	 */
	public void faceDel(int index) {//삭제
		// Taken before __dbcontrol is used, in the same way as in faceReg.
		blocker.take();
		FaceRecogRos_DBControl_SrvRequest request = __dbcontrol.newMessage();
		request.setOpname("delete");
		request.setId(index+"");
		
		__dbcontrol.call(request, new ServiceResponseListener<FaceRecogRos_DBControl_SrvResponse>() {

			@Override
			public void onFailure(RemoteException exc) {
				
			}

			@Override
			public void onSuccess(FaceRecogRos_DBControl_SrvResponse response) {
				
			}
		});
	}


	/**
	 * 인식 결과를 질의하고 응답을 최대 60초간 기다림
	 */
	public String faceResult() {
		blocker.take();
		// Only the operation name is set; the answer comes back in the response's result field.
		FaceRecogRos_Query_SrvRequest request = __query.newMessage();
		request.setOpname("query");
		// Set before the call, so a reply that arrives before waitResponse starts clears the flag,
		// and waitResponse then returns at once instead of waiting.
		isWaitResponse = true;
		// Each call captures its own number; with two calls numbered 1 and 2, a reply to call 1
		// that arrives after queryCount became 2 is dropped in receiveResponse.
		final int query = ++queryCount;
		
		__query.call(request, new ServiceResponseListener<FaceRecogRos_Query_SrvResponse>() {

			@Override
			public void onFailure(RemoteException exc) {
				// A failed call stores "error", so the caller wakes with that string rather than
				// waiting out the full timeout.
				receiveResponse(query, "error");
			}

			@Override
			public void onSuccess(FaceRecogRos_Query_SrvResponse response) {
				receiveResponse(query, response.getResult());
			}
		});
		
		waitResponse();
		
		// After a timeout this still holds the value from an earlier reply, or null if no reply
		// ever came.
		return currentId;
	}
	
	private void receiveResponse(int query, String result){
		// Only the reply to the latest query is kept; a late reply to an earlier one is dropped.
		// Signals only while a caller is still waiting. A reply that arrives after the timeout
		// only overwrites currentId.
		try {
			responseLock.lock();
			if(query == queryCount){
				currentId = result;
				if(isWaitResponse){
					isWaitResponse = false;
					responseCondition.signalAll();
				}
			}
		} finally {
			responseLock.unlock();	
		}
	}
	
	private void waitResponse() {
		try {
			responseLock.lock();
			
			while(isWaitResponse) {
				__logger.debug(String.format("waitResponse..."));
				// Returns on a signal, on the 60 s timeout, or on a spurious wakeup.
				responseCondition.await(__DEF_FINISH_TIME_OUT, TimeUnit.MILLISECONDS);
				// Clearing the flag here means the loop body runs at most once, so the total wait
				// never exceeds one 60 s await.
				isWaitResponse = false;
			}
			
		} catch(InterruptedException exc ) {
			exc.printStackTrace();
		} finally{
			responseLock.unlock();
		}
	}
	
	public static void main(String[] args) {
		// The node is started before the window is built, so its services can be looked up while
		// the user sees the buttons.
		RosNodeExecutor.execute(FaceRecognizerUtility.getInstance());
		
		final JFrame faceRecognizerFrame = new JFrame();
		faceRecognizerFrame.setBounds(184, 525, 400, 300);
		
		JPanel faceRecognizerPanel = new JPanel();
		// Zero rows and one column stack the four buttons vertically in the order they are added.
		faceRecognizerPanel.setLayout(new GridLayout(0, 1));
		faceRecognizerPanel.setSize(200, 300);
		faceRecognizerPanel.setPreferredSize(new Dimension(200, 75));
		
		JButton startButton = new JButton("REGISTER");
		startButton.setFont(new Font("Gothic", Font.PLAIN, 30));
		startButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The ID is created before the name is asked for.
				String id = FaceRecognitionDataContainer.getInstance().createNewId();

				final JFrame dialog = new JFrame();
				dialog.setBounds(200, 200, 100, 100);
				// showInputDialog returns null when the user cancels.
				String name = JOptionPane.showInputDialog(dialog, "Please write your name.", "Input Name", JOptionPane.PLAIN_MESSAGE);			
				
				// Cancel or an empty name registers nothing, neither on the server nor in the
				// container.
				if (name != null && name.length() != 0) {
					// The server request is sent first, then the local container maps the same ID
					// to the name.
					FaceRecognizerUtility.getInstance().faceReg(id);
					FaceRecognitionDataContainer.getInstance().register(id, name);
					
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("name", name);
					paramMap.put("id", id);
				}
			}
		});
		faceRecognizerPanel.add(startButton);
		
		JButton changeNameButton = new JButton("CHANGE NAME");
		changeNameButton.setFont(new Font("Gothic", Font.PLAIN, 30));
		changeNameButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				List<FaceRecognitionData> userList = FaceRecognitionDataContainer.getInstance().getDataList();				
				final JFrame userListFrame = new JFrame("Registed User List");
				userListFrame.setBounds(300, 500, 300, 500);
				
				JPanel userPanel = new JPanel();
				userPanel.setLayout(new BorderLayout());
				
				// One row per stored user: column 0 holds the ID, column 1 the name; both handlers
				// below read cells by these positions.
				String tableData[][] = new String[userList.size()][2];
				for (int i = 0; i < userList.size(); i++) {
					FaceRecognitionData data = userList.get(i);
					tableData[i] = new String[2];
					tableData[i][0] = data.getId();
					tableData[i][1] = data.getName();
				}
				
				String colData[] = {"ID","Name"};

				TableModel tableModel = new DefaultTableModel(tableData, colData);
				
				final JTable userTable = new JTable(tableModel);
				
				JScrollPane scrollpane = new JScrollPane(userTable);
				userPanel.add(scrollpane, BorderLayout.CENTER);
				
				JPanel userButtonPanel = new JPanel();
				userButtonPanel.setLayout(new GridLayout(0, 1));
				
				JButton selectUserButton = new JButton("SELECT");
				userPanel.add(userButtonPanel, BorderLayout.EAST);
				selectUserButton.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						int selectRow = userTable.getSelectedRow();
						// The list is left untouched when no row is selected.
						if (selectRow == -1) { // 선택된 행이 없을 때 -1을 반환
							return;
						}
						// The ID is read from the model, column 0, of the selected row.
						String id = (String)userTable.getModel().getValueAt(selectRow, 0);
						
						final JFrame dialog = new JFrame();
						dialog.setBounds(200, 200, 100, 100);
						String newName = JOptionPane.showInputDialog(dialog, "Please write name of ID " + id + ".", "Input Name", JOptionPane.PLAIN_MESSAGE);					
						
						if (newName != null && newName.length() != 0) {
							int returnValue = JOptionPane.showConfirmDialog(new JFrame(), "Change name of ID " + id + " to " + newName + ".", "Change Name", JOptionPane.YES_NO_OPTION);
							if (returnValue == JOptionPane.YES_OPTION) {
								// Renaming calls register with the existing ID and the new name;
								// no request is sent to the face-recognition server.
								FaceRecognitionDataContainer.getInstance().register(id, newName);
								
								// The table is rebuilt from a fresh copy of the container's list,
								// so it shows the state after the change.
								List<FaceRecognitionData> userList = FaceRecognitionDataContainer.getInstance().getDataList();										
								String newTableData[][] = new String[userList.size()][2];
								for (int i = 0; i < userList.size(); i++) {
									FaceRecognitionData data = userList.get(i);
									newTableData[i] = new String[2];
									newTableData[i][0] = data.getId();
									newTableData[i][1] = data.getName();
								}
								
								String newColData[] = {"ID","Name"};
								TableModel newTableModel = new DefaultTableModel(newTableData, newColData);
								userTable.setModel(newTableModel);
							}
						}
					}
				});
				userButtonPanel.add(selectUserButton);

				JButton closeButton = new JButton("CLOSE");
				closeButton.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						// Disposes only this list window; the main window stays open.
						userListFrame.dispose();
					}
				});
				userButtonPanel.add(closeButton);
				userPanel.add(userButtonPanel, BorderLayout.EAST);				
				userListFrame.setContentPane(userPanel);
				userListFrame.setVisible(true);
			}
		});
		faceRecognizerPanel.add(changeNameButton);
		
		JButton stopButton = new JButton("DELETE");
		stopButton.setFont(new Font("Gothic", Font.PLAIN, 30));
		stopButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				List<FaceRecognitionData> userList = FaceRecognitionDataContainer.getInstance().getDataList();				
				final JFrame userListFrame = new JFrame("Registed User List");
				userListFrame.setBounds(300, 500, 300, 500);
				
				JPanel userPanel = new JPanel();
				userPanel.setLayout(new BorderLayout());
				
				String tableData[][] = new String[userList.size()][2];
				for (int i = 0; i < userList.size(); i++) {
					FaceRecognitionData data = userList.get(i);
					tableData[i] = new String[2];
					tableData[i][0] = data.getId();
					tableData[i][1] = data.getName();
				}
				
				String colData[] = {"ID","Name"};

				TableModel tableModel = new DefaultTableModel(tableData, colData);
				
				final JTable userTable = new JTable(tableModel);
				
				JScrollPane scrollpane = new JScrollPane(userTable);
				userPanel.add(scrollpane, BorderLayout.CENTER);
				
				JPanel userButtonPanel = new JPanel();
				userButtonPanel.setLayout(new GridLayout(0, 1));
				JButton deleteUserButton = new JButton("DELETE");
				userPanel.add(userButtonPanel, BorderLayout.EAST);
				deleteUserButton.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						int selectRow = userTable.getSelectedRow();
						if (selectRow == -1) { // 선택된 행이 없을 때 -1을 반환
							return;
						}
						String id = (String)userTable.getModel().getValueAt(selectRow, 0);
						// The name is read only to show it in the confirmation text.
						String name = (String)userTable.getModel().getValueAt(selectRow, 1);
						
						final JFrame dialog = new JFrame();
						dialog.setBounds(200, 200, 100, 100);
						int returnValue = JOptionPane.showConfirmDialog(new JFrame(), "Delete name of ID " + id + " , " + name + ".", "Change Name", JOptionPane.YES_NO_OPTION);					
						
						if (returnValue == JOptionPane.YES_OPTION) {
								// The ID text must parse as an int; otherwise parseInt throws
								// NumberFormatException and removeById below is not reached. The
								// server request is sent before the local entry is removed.
								FaceRecognizerUtility.getInstance().faceDel(Integer.parseInt(id));
								FaceRecognitionDataContainer.getInstance().removeById(id);
								
								// Rebuilt as in the rename handler, so the deleted row disappears
								// from the table.
								List<FaceRecognitionData> userList = FaceRecognitionDataContainer.getInstance().getDataList();										
								String newTableData[][] = new String[userList.size()][2];
								for (int i = 0; i < userList.size(); i++) {
									FaceRecognitionData data = userList.get(i);
									newTableData[i] = new String[2];
									newTableData[i][0] = data.getId();
									newTableData[i][1] = data.getName();
								}
								
								String newColData[] = {"ID","Name"};
								TableModel newTableModel = new DefaultTableModel(newTableData, newColData);
								userTable.setModel(newTableModel);
						}
					}
				});
				userButtonPanel.add(deleteUserButton);

				JButton closeButton = new JButton("CLOSE");
				closeButton.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						userListFrame.dispose();
					}
				});
				userButtonPanel.add(closeButton);
				userPanel.add(userButtonPanel, BorderLayout.EAST);				
				userListFrame.setContentPane(userPanel);
				userListFrame.setVisible(true);
			}
		});
		faceRecognizerPanel.add(stopButton);
		
		JButton closeButton = new JButton("CLOSE");
		closeButton.setFont(new Font("Gothic", Font.PLAIN, 30));
		closeButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				faceRecognizerFrame.dispose();
				// Exiting the JVM also ends the ROS node started by RosNodeExecutor.
				System.exit(0);
			}
		});
		faceRecognizerPanel.add(closeButton);
		
		// Closing the main window through its title bar ends the process, the same as the CLOSE
		// button.
		faceRecognizerFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		faceRecognizerFrame.setContentPane(faceRecognizerPanel);
		faceRecognizerFrame.setVisible(true);		
	}
	

}
