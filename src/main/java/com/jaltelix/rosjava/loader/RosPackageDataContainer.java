/*
 * Reads package rows from a CSV file into a Hashtable keyed by id. Each row gives the id,
 * location, package name and executable name, and each row becomes a RosPackageData. Loader
 * classes look entries up by id or iterate all ids.
 */
package com.jaltelix.rosjava.loader;

import com.jaltelix.rosjava.data.speech.SpeechDataContainer;
import com.jaltelix.utility.text.TextDBParser;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Program Loading 및 Unloading 에 필요한 패키지 정보를 RosPackageData.csv 로 부터 읽어 객체를 생성한다.
 * 생성된 객체는 Hashtable에 KEY-Value 형태로 저장하여, ID를 통해 패키지의 정보를 가져올 수 있도록 한다.
 */
public class RosPackageDataContainer {

	private final static String PACKAGE_DATA_PATH = "system/config/RosPackageData.csv";
	
	private Map<String, RosPackageData> packageDataMap = new Hashtable<String, RosPackageData>();
	
	public RosPackageDataContainer(){
		this(PACKAGE_DATA_PATH);
	}
	
	public RosPackageDataContainer(String filePath){
		parsePackageData(filePath);
	}
	
	private void parsePackageData(String filePath){
		List<String> datas = TextDBParser.parseFileToStringList(filePath, "euc-kr").get(0);
		datas.remove(0); //order
		int lineNumber = 2;
		for(String data : datas){
			try{
				// Needs at least four comma-separated tokens, and extra tokens are ignored.
				// StringTokenizer skips empty fields, so an empty column shifts the later values
				// left.
				final StringTokenizer st = new StringTokenizer(data , ",");
				final String id = st.nextToken();
				final String location = st.nextToken();
				final String packageName = st.nextToken();
				final String packageExeName = st.nextToken();
				
				RosPackageData pd = new RosPackageData(location, packageName, packageExeName);
				// A later row with the same id replaces the earlier one.
				packageDataMap.put(id, pd);
			}catch(NoSuchElementException e){
				e.printStackTrace();
				// A row with too few tokens is skipped after an error dialog naming its file line.
				JOptionPane.showMessageDialog(new JFrame(), "Exception occered LINE " + lineNumber ,
						"Line Error", JOptionPane.ERROR_MESSAGE);
			}
			lineNumber ++;
		}
	}
	
	public RosPackageData get(String id){
		return packageDataMap.get(id);
	}
	
	public Set<String> keySet(){
		return packageDataMap.keySet();
	}
	/**
	 * Exercises SpeechDataContainer, not this class.
	 */
	public static void main(String [] args){
		SpeechDataContainer container = new SpeechDataContainer("system/data/game/Guide.csv");
		for(int i=0; i<100; i++){
			String templateString = container.getSpeechData("SoundLocalization").getTemplate();
			System.out.println(templateString);
		}
	}
}
