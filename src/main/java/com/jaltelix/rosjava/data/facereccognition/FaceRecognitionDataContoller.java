/*
 * Builds a Swing screen from undecorated frames for managing registered faces, with REGISTER,
 * CHANGE NAME, DELETE and CLOSE buttons. At startup a background thread starts the package loader
 * node, loads the FaceRecognizer package if its status is not LOAD, waits, starts the face
 * recognizer utility node, and only then enables the buttons. REGISTER asks for a name and gives a
 * new ID to both the recognizer and FaceRecognitionDataContainer. CHANGE NAME and DELETE open a
 * table of the container's entries beside the buttons and rebuild it from the container after each
 * change. Two blank white frames cover the area from y 0 to 580.
 */
package com.jaltelix.rosjava.data.facereccognition;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.loader.RosRobotPackageLoader;
import com.jaltelix.rosjava.util.FaceRecognizerUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class FaceRecognitionDataContoller {

	/**
	 * rightBG and hideBG are blank white frames; faceRecognizerFrame shows mainPanel, to which the
	 * user list panels are added and from which they are removed.
	 */
	private JFrame faceRecognizerFrame, rightBG, hideBG;
	private JPanel mainPanel;
	private JButton registerButton, changeNameButton, deleteButton, faceRecognizerCloseButton;
	/**
	 * Holds the register, change-name and delete buttons, which are enabled and disabled together;
	 * the close button is handled on its own.
	 */
	private List<JButton> buttonList;
	
	public FaceRecognitionDataContoller() {
		init();
	}
	
	private void init() {
		// load the face recognizer package and start its node, then enable the buttons
		new Thread(new Runnable() {
			public void run() {
				try {
					// A fixed 1.5 s pause comes before the loader node starts, and a 3 s pause
					// before the recognizer node starts; both are timed delays, not waits on any
					// status.
					Thread.sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				RosNodeExecutor.execute(RosRobotPackageLoader.getInstance());
				// Loads the package only when its status is not the string LOAD, so an already
				// loaded package is not loaded again; a null status would throw
				// NullPointerException here.
				String frs = RosRobotPackageLoader.getInstance().getPackageStatus("FaceRecognizer");
				if(!frs.equals("LOAD")) {
					RosRobotPackageLoader.getInstance().loadPackage("FaceRecognizer");
				}
				
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				RosNodeExecutor.execute(FaceRecognizerUtility.getInstance());		
				
				// This is where the buttons first become usable; init disables all four at its
				// end.
				for(JButton b : buttonList) {
					b.setEnabled(true);
				}
				faceRecognizerCloseButton.setEnabled(true);
			}
		}).start();
		
		
		
		// rightBG covers x 652 to 768 and hideBG covers x 0 to 652, both from y 0 to 580, giving a
		// white backdrop above the main frame, which starts at y 517.
		rightBG = new JFrame();
		rightBG.setUndecorated(true);
		rightBG.setBounds(652, 0, 116, 580);
		JPanel rPanel = new JPanel();
		rPanel.setBackground(Color.white);
		rightBG.setContentPane(rPanel);
		rightBG.setVisible(true);

		hideBG = new JFrame();
		hideBG.setUndecorated(true);
		hideBG.setBounds(0, 0, 652, 580);
		JPanel hPanel = new JPanel();
		hPanel.setBackground(Color.white);
		hideBG.setContentPane(hPanel);
		hideBG.setVisible(true);
		
		faceRecognizerFrame = new JFrame();
		// The frame and mainPanel both use null layouts, so every child placed in them needs its
		// own setBounds.
		faceRecognizerFrame.setLayout(null);
		faceRecognizerFrame.setUndecorated(true);
		faceRecognizerFrame.setBounds(0, 517, 768, 507);
	
		mainPanel = new JPanel();
		mainPanel.setBackground(Color.white);
		mainPanel.setLayout(null);
		
		JPanel panel = new JPanel();
		panel.setBounds(50, 105, 300, 300);
		// Zero rows and one column stack the four buttons vertically at equal heights within the
		// 300 by 300 area.
		panel.setLayout(new GridLayout(0, 1));
		
		registerButton = new JButton("REGISTER");
		registerButton.setForeground(Color.blue);
		registerButton.setFont(new Font("Gothic", Font.PLAIN, 20));
		registerButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The ID is taken before the name is asked for, but nothing is stored unless a
				// name is entered.
				String id = FaceRecognitionDataContainer.getInstance().createNewId();
				
				JFrame dialogFrame = new JFrame();
				dialogFrame.setBounds(200, 105, 100,  100);
				
				String name = JOptionPane.showInputDialog(dialogFrame, "Please write your name.", "Input Name", JOptionPane.PLAIN_MESSAGE);
				// Cancel gives null and an empty entry gives an empty string; both skip
				// registration. Otherwise the recognizer gets the ID through faceReg before the
				// container stores and saves it.
				if(name != null && name.length() != 0) {											
					FaceRecognizerUtility.getInstance().faceReg(id);
					
					FaceRecognitionDataContainer.getInstance().register(id, name);
				}
			}
		});
		panel.add(registerButton);
		
		changeNameButton = new JButton("CHANGE NAME");
		changeNameButton.setForeground(Color.magenta);
		changeNameButton.setFont(new Font("Gothic", Font.PLAIN, 20));
		changeNameButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {

				// Disabling the three main buttons stops a second list panel from opening until
				// this panel's CLOSE re-enables them.
				for(JButton b : buttonList) {
					b.setEnabled(false);
				}
				
				List<FaceRecognitionData> dataList = FaceRecognitionDataContainer.getInstance().getDataList();
				
				JPanel userListPanel = new JPanel();
				userListPanel.setBounds(368, 105, 350, 300);
				userListPanel.setLayout(new BorderLayout());
				
				// Copies the ID and name of each entry into an n by 2 array for the table model;
				// with no entries the table shows only its headers.
				String[][] rowData = new String[dataList.size()][2];		
				
				for(int i = 0; i < dataList.size(); i++) {
					FaceRecognitionData data = dataList.get(i);
					rowData[i] = new String[2];
					rowData[i][0] = data.getId();
					rowData[i][1] = data.getName();
				}			

				String[] colData = {"ID", "Name"};		
				TableModel model = 
						new DefaultTableModel(rowData,colData);				
				
				// Declared final so the SELECT listener can read the selection and swap in a new
				// model.
				final JTable table= new JTable(model);
				
				JScrollPane pane = new JScrollPane(table);
				userListPanel.add(pane, BorderLayout.CENTER);
				
				JPanel buttonPanel = new JPanel();
				buttonPanel.setLayout(new GridLayout(0, 1));
				
				JButton button = new JButton("SELECT");
				userListPanel.add(buttonPanel, BorderLayout.EAST);
				button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						// Does nothing when no row is selected.
						int rowIndex = table.getSelectedRow();
						if(rowIndex == -1) {
							return;
						}
						// Column 0 of the current model holds the ID; the model is rebuilt after
						// every change, so its rows follow the container's list order.
						String id = (String) table.getModel().getValueAt(rowIndex, 0);
						
						JFrame dialogFrame = new JFrame();
						dialogFrame.setBounds(200, 105, 100,  100);						
						String newName = JOptionPane.showInputDialog(dialogFrame, 
								"Please write name of ID " + id + ".", "Input Name", JOptionPane.PLAIN_MESSAGE);

						// Cancel or an empty name ends here, before any confirmation.
						if(newName == null || newName.length() == 0) {
							return;
						}
						
						JFrame confirmFrame = new JFrame();
						int n = JOptionPane.showConfirmDialog(
								confirmFrame, "Change name of ID " + id + " to " + newName + ".",
								"Change Name", JOptionPane.YES_NO_OPTION);
						
						// NO or closing the dialog changes nothing.
						if(n == JOptionPane.YES_OPTION) {
							// register finds the existing ID, replaces its name and saves the
							// file; the table is then rebuilt from the container so that it shows
							// what was stored.
							FaceRecognitionDataContainer.getInstance().register(id, newName);
							List<FaceRecognitionData> dataList = FaceRecognitionDataContainer.getInstance().getDataList();
							String[][] rowData = new String[dataList.size()][2];		
							
							for(int i = 0; i < dataList.size(); i++) {
								FaceRecognitionData data = dataList.get(i);
								rowData[i] = new String[2];
								rowData[i][0] = data.getId();
								rowData[i][1] = data.getName();
							}			

							String[] colData = {"ID", "Name"};
							TableModel model = 
									new DefaultTableModel(rowData,colData);	

							table.setModel(model);			
						}
					}
				});				
				buttonPanel.add(button);
				
				JButton cbutton = new JButton("CLOSE");
				cbutton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						// Removing the panel and revalidating lets a later CHANGE NAME or DELETE
						// add a fresh panel in the same place.
						mainPanel.remove(userListPanel);
						mainPanel.revalidate();
						faceRecognizerFrame.repaint();						
						for(JButton b : buttonList) {
							b.setEnabled(true);
						}						
					}
				});	
				buttonPanel.add(cbutton);
				userListPanel.add(buttonPanel, BorderLayout.EAST);				
				mainPanel.add(userListPanel);
				mainPanel.revalidate();
				faceRecognizerFrame.repaint();
				System.out.println("change name call last");
			}
		});
		panel.add(changeNameButton);
		
		deleteButton = new JButton("DELETE");
		deleteButton.setForeground(Color.red);
		deleteButton.setFont(new Font("Gothic", Font.PLAIN, 20));
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				for(JButton b : buttonList) {
					b.setEnabled(false);
				}
				
				List<FaceRecognitionData> dataList = FaceRecognitionDataContainer.getInstance().getDataList();
				
				JPanel userListPanel = new JPanel();
				userListPanel.setBounds(368, 105, 350, 300);
				userListPanel.setLayout(new BorderLayout());
				
				String[][] rowData = new String[dataList.size()][2];		
				
				for(int i = 0; i < dataList.size(); i++) {
					FaceRecognitionData data = dataList.get(i);
					rowData[i] = new String[2];
					rowData[i][0] = data.getId();
					rowData[i][1] = data.getName();
				}			

				String[] colData = {"ID", "Name"};		
				TableModel model = 
						new DefaultTableModel(rowData,colData);				
				
				final JTable table= new JTable(model);
				
				JScrollPane pane = new JScrollPane(table);
				userListPanel.add(pane, BorderLayout.CENTER);
				
				JPanel buttonPanel = new JPanel();
				buttonPanel.setLayout(new GridLayout(0, 1));
				
				JButton button = new JButton("DELETE");
				userListPanel.add(buttonPanel, BorderLayout.EAST);
				button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						int rowIndex = table.getSelectedRow();
						// Acts only when a row is selected; the confirmation shows the ID and name
						// read from that row.
						if(rowIndex != -1) {
							String id = (String) table.getModel().getValueAt(rowIndex, 0);
							String name = (String) table.getModel().getValueAt(rowIndex, 1);
							
							JFrame dialogFrame = new JFrame();
							dialogFrame.setBounds(200, 105, 100,  100);						
							
							JFrame confirmFrame = new JFrame();
							int n = JOptionPane.showConfirmDialog(
									confirmFrame, "Delete name of ID " + id+ " , "+ name +".",
									"Change Name", JOptionPane.YES_NO_OPTION);
							
							if(n == JOptionPane.YES_OPTION) {
								// The recognizer deletes the face by numeric ID before the entry
								// leaves the container and the file; a non-numeric ID throws
								// NumberFormatException before either step.
								FaceRecognizerUtility.getInstance().faceDel(Integer.parseInt(id)); 
								FaceRecognitionDataContainer.getInstance().removeById(id);
								List<FaceRecognitionData> dataList = FaceRecognitionDataContainer.getInstance().getDataList();
								String[][] rowData = new String[dataList.size()][2];		
								
								for(int i = 0; i < dataList.size(); i++) {
									FaceRecognitionData data = dataList.get(i);
									rowData[i] = new String[2];
									rowData[i][0] = data.getId();
									rowData[i][1] = data.getName();
								}			

								String[] colData = {"ID", "Name"};
								TableModel model = 
										new DefaultTableModel(rowData,colData);	

								table.setModel(model);					
							}
						}
					}
				});				
				buttonPanel.add(button);
				
				JButton cbutton = new JButton("CLOSE");
				cbutton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						// Same teardown as the change-name panel: the panel is removed and the
						// three main buttons are enabled again.
						mainPanel.remove(userListPanel);
						mainPanel.revalidate();
						faceRecognizerFrame.repaint();						
						for(JButton b : buttonList) {
							b.setEnabled(true);
						}
					}
				});	
				buttonPanel.add(cbutton);
				userListPanel.add(buttonPanel, BorderLayout.EAST);				
				mainPanel.add(userListPanel);
				mainPanel.revalidate();
				faceRecognizerFrame.repaint();				
			}					
		});
		panel.add(deleteButton);
		
		faceRecognizerCloseButton = new JButton("CLOSE");
		faceRecognizerCloseButton.setForeground(Color.yellow);
		faceRecognizerCloseButton.setFont(new Font("Gothic", Font.PLAIN, 20));
		faceRecognizerCloseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Ends the whole JVM process, closing all three frames.
				System.exit(0);
			}
		});
		panel.add(faceRecognizerCloseButton);
		
		mainPanel.add(panel);
		
		// Closing the main frame also exits the JVM.
		faceRecognizerFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		faceRecognizerFrame.setContentPane(mainPanel);
		faceRecognizerFrame.setVisible(true);		
		mainPanel.revalidate();		
		
		// buttonList is filled after the frame is shown; every button starts disabled until the
		// startup thread enables it.
		buttonList = new ArrayList<JButton>();
		buttonList.add(registerButton);
		buttonList.add(changeNameButton);
		buttonList.add(deleteButton);
		
		for(JButton b : buttonList) {
			b.setEnabled(false);
		}	
		faceRecognizerCloseButton.setEnabled(false);
	}
	
	/**
	 * Constructing the controller shows the frames and starts the startup thread; no further call
	 * is needed.
	 */
	public static void main(String[] args) {		
		new FaceRecognitionDataContoller();	
	}
}
