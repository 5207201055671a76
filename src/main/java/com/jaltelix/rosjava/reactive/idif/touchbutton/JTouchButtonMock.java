/*
 * Stands in for the touch hardware with a small Swing window of two toggle buttons. Each click
 * flips its button's label and writes 1 or 0 into slot 0 (left) or slot 1 (right) of the shared
 * inputData array. readData copies that array into a new data object at call time. open and close
 * do nothing, and detectingError always reports 0.
 */
package com.jaltelix.rosjava.reactive.idif.touchbutton;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class JTouchButtonMock implements JTouchButton
{
	/**
	 * Written by the button listeners on the Swing event thread and read by readData on the
	 * caller's thread; slots 2 and 3 are never changed and stay 0.
	 */
	int[] inputData = new int[4];
	
	public JTouchButtonMock()
	{
		JFrame guiframe;
		JPanel contentsPane;
		JToggleButton[] tButton = new JToggleButton[2];
		
		guiframe = new JFrame("Touch Mock");
		guiframe.setBounds(1030, 100, 200, 100);
		contentsPane = new JPanel();
		
		contentsPane.setLayout(new GridLayout(1,0));
		
		tButton[0] = new JToggleButton("Left : 0");
		tButton[0].addActionListener(new ActionListener()
		{
    		public void actionPerformed(ActionEvent e)
    		{
    			JToggleButton b = (JToggleButton)e.getSource();
    			
    			// The current state is read back from the label text, so the label strings here
    			// and in setText must match exactly or the button stops toggling.
    			if(b.getText().equals("Left : 0"))
    			{
    				b.setText("Left : 1");
    				inputData[0] = 1;
    			}
    			else
    			{
    				b.setText("Left : 0");
    				inputData[0] = 0;
    			}
    		}
		});
		
		contentsPane.add(tButton[0]);
		
		tButton[1] = new JToggleButton("Right : 0");
		tButton[1].addActionListener(new ActionListener()
		{
    		public void actionPerformed(ActionEvent e)
    		{
    			JToggleButton b = (JToggleButton)e.getSource();

    			// Same label-driven toggle as the left button, writing slot 1 instead of slot 0.
    			if(b.getText().equals("Right : 0"))
    			{
    				b.setText("Right : 1");
    				inputData[1] = 1;
    			}
    			else
    			{
    				b.setText("Right : 0");
    				inputData[1] = 0;
    			}
    		}
		});
		
		contentsPane.add(tButton[1]);
		
		guiframe.setContentPane(contentsPane);
		guiframe.setVisible(true);
		
		// Closing the window does nothing, so the mock keeps its window and its values for the
		// whole run.
		guiframe.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}
	
	@Override
	public JTouchButtonData readData()
	{
		// The copy is taken now, so later clicks do not change a data object that was already
		// returned.
		return new JTouchButtonData(inputData);
	}

	@Override
	public void open() throws IOException
	{
	}

	@Override
	public void close()
	{
	}

	@Override
	public int detectingError(int touchID)
	{
		return 0;
	}
	
	public static void main(String[] args) 
	{
		new JTouchButtonMock();
	}
}
