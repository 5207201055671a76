/*
 * Loads name/version pairs from a device version data file into a map and turns them into text,
 * either printed or shown in a message dialog. getData builds a new instance and reads the file on
 * every call, so each show reads the file again.
 */
package com.jaltelix.rosjava.reactive.version;

import com.jaltelix.utility.text.TextDBParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class DeviceVersionData {

	private Map<String,String> dataMap = new HashMap<String, String>();
	
	
	private DeviceVersionData(){
		
	}
	public void putData(String name, String version){
		dataMap.put(name, version);
	}
	/**
	 * Entries come out in HashMap iteration order, so the line order is not stable and can differ
	 * from the file's order.
	 */
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		Set<String> set = dataMap.keySet();
		Iterator<String> it = set.iterator();
		while(it.hasNext()){
			String name = it.next();
			String version = dataMap.get(name);
			sb.append(name).append(" : ").append(version).append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Only the first list of the parsed file is used. Each entry is split on ":" and both parts
	 * are trimmed, so "Motor : 1.2" stores Motor → 1.2. Tokens after the second are ignored, an
	 * entry with no colon throws NoSuchElementException, and a repeated name keeps its last
	 * version.
	 */
	public static DeviceVersionData getData(){
		DeviceVersionData result = new DeviceVersionData();
		
		String type = "Device";
		String filename = "C:\\opt\\cirdeps\\data\\"+type+"\\device_version.dat";
		List<List<String>> paramList = TextDBParser.parseFileToStringList(filename);

		List<String> dataList = paramList.get(0);
		for(String data : dataList){
			StringTokenizer st = new StringTokenizer(data, ":");
			String name = st.nextToken().trim();
			String version = st.nextToken().trim();
			result.putData(name, version);
		}
		
		return result;
	}
	
	public static void show(String name){
		JFrame owner = new JFrame();
		JOptionPane.showMessageDialog(owner, getData() , name+" Version", JOptionPane.INFORMATION_MESSAGE);
		owner.dispose();
	}
	
	public static void main(String args[]){
		DeviceVersionData data = DeviceVersionData.getData();
		System.out.println(data.toString());
		DeviceVersionData.show("Silbot3 Firmware");
	}
}
