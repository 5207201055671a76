/*
 * Reads ultrasonic values from ROS. onStart subscribes to the real or the simulated topic,
 * depending on the config value device.simul.type, and then releases blocker; open and readData
 * take that blocker first, so they wait for startup. Each message replaces the stored array, and
 * readData hands the current array to a new data object. main starts either this stub or the mock,
 * depending on game.server.mode, and opens a window that holds only a CLOSE button.
 */
package com.jaltelix.rosjava.reactive.idif.ultrasonic;

import cir_msgs.Device_Ultra_Msg;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.utility.config.Config;
import com.jaltelix.utility.lock.Blocker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.NodeMain;
import org.ros.node.topic.Subscriber;

public class JUltrasonicRosStub extends AbstractNodeMain implements JUltrasonic
{
	private String name;
	
	private Subscriber<Device_Ultra_Msg> __ultra_subscriber = null;

	private ConnectedNode __node = null;

	/**
	 * Twelve zeros until the first message arrives.
	 */
	private int[] __this_data = new int[JUltrasonicData.NUMBER_OF_DATA];
	
	private Blocker blocker = new Blocker();

	public JUltrasonicRosStub()
	{	
		this("JUltrasonicRosStub_" + System.currentTimeMillis());
	}

	public JUltrasonicRosStub(String name)
	{
		this.name = name;
	}	
	
	@Override
	public GraphName getDefaultNodeName() 
	{
		return GraphName.of(this.name);
	}

	@Override
	public JUltrasonicData readData() 
	{
		blocker.take();
		
		// Passes the current array without copying it; a later message replaces the field and does
		// not write into this array, so the returned data keeps its values.
		return new JUltrasonicData(0, 0, __this_data);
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
	public void onStart(ConnectedNode connectedNode) 
	{
		__node = connectedNode;
		
		// A value of 1 selects the simulated topic; any other value selects the real device topic.
		if(Config.getParamValueInt("device.simul.type") != 1)
        {
			__ultra_subscriber = connectedNode.newSubscriber("/DeviceNode/UltraSonic/data", "cir_msgs/Device_Ultra_Msg");
        }
        else
        {
        	__ultra_subscriber = connectedNode.newSubscriber("/DeviceNode/UltraSonic_Simul/data", "cir_msgs/Device_Ultra_Msg");
        }
		
		__ultra_subscriber.addMessageListener(new MessageListener<Device_Ultra_Msg>() 
		{
		      @Override
		      public void onNewMessage(Device_Ultra_Msg msg) 
		      {
		        __this_data = msg.getParam();
		      } 
		});
		
		// Released only after the listener is attached, so readData never runs before data can
		// start arriving.
		blocker.release();
	}
		
	public static void main(String args[])
	{
		JUltrasonic ultra = null;
		
		// A non-zero mode starts the ROS stub as a node; 0 uses the mock, which needs no ROS.
		if(Config.getParamValueInt("game.server.mode") != 0)
		{
			ultra = new JUltrasonicRosStub();
			RosNodeExecutor.execute((NodeMain)ultra);
		}
		else
		{
			ultra = new JUltrasonicMock();
		}
		
		
		// An undecorated 768 by 1024 window at the screen origin; the panels use the same size.
		JFrame bgFrame = new JFrame();
		bgFrame.setUndecorated(true);
		bgFrame.setBounds(0,0,768,1024);//the area of window
		JPanel bgPanel = new JPanel();
		bgPanel.setBackground(Color.white);
		bgPanel.setLayout(null);
		bgFrame.setContentPane(bgPanel);

		JPanel panel = new JPanel();
		panel.setBounds(0, 0, 768, 1024);
		bgPanel.add(panel);
		panel.setLayout(new BorderLayout());//layout management

		JPanel closeButtonPanel = new JPanel();
		closeButtonPanel.setLayout(new GridLayout(1, 1));
		closeButtonPanel.setSize(300, 100);
		closeButtonPanel.setPreferredSize(new Dimension(300, 100));
		closeButtonPanel.setBackground(Color.white);

		JButton closeButton = new JButton("CLOSE");
		closeButton.setFont(new Font("Gothic", Font.PLAIN, 30));
		closeButton.setForeground(Color.red);
		closeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// Ends the whole JVM, including the ROS node started above.
				System.exit(0);//if press the CLOSE button, the program is finished.
			}

		});

		closeButtonPanel.add(closeButton);
		panel.add(closeButtonPanel, BorderLayout.SOUTH);//south
		bgFrame.setVisible(true);
	}
}
