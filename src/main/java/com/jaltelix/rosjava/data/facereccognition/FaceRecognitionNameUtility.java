/*
 * Loads a tab-separated text table that maps each recognition word to a display name, keeps it in
 * a map behind one eagerly created shared instance, and answers lookups from that map.
 * getRecogWords rereads the file before listing keys, so getNameByRecogword sees edits to the file
 * only after such a call or after construction.
 */
package com.jaltelix.rosjava.data.facereccognition;

import com.jaltelix.utility.text.TextDBParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FaceRecognitionNameUtility {
	private static FaceRecognitionNameUtility __instance = new FaceRecognitionNameUtility();
	
	public static FaceRecognitionNameUtility getInstance() {
		return __instance;
	}
	
	private final String FILE_PATH = "system/data/facerecognition/facerecognitionname.txt";
	
	private Map<String, String> recogNameMap;

	private FaceRecognitionNameUtility() {
		loadFileDB();
	}
	
	private void loadFileDB() {
		recogNameMap = new HashMap<String, String>();
		// Only the first list the parser returns is used; each entry is one line of the file, read
		// as UTF-8.
		List<String> datas = TextDBParser.parseFileToStringList(FILE_PATH, "utf-8").get(0);
		int lineNumber = 1;
		for (String data : datas) {
			// A line with fewer than two tab-separated tokens is reported with its 1-based number
			// in a modal dialog and skipped, and loading goes on with the next line.
			try {
				StringTokenizer st = new StringTokenizer(data, "\t");
				
				String recogword = st.nextToken();
				String name = st.nextToken();
				
				// A repeated word keeps the name from its later line, since put replaces the
				// earlier value.
				recogNameMap.put(recogword, name);
			
			} catch (NoSuchElementException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(new JFrame(), "Exception occered LINE "+lineNumber, "Line Error", JOptionPane.ERROR_MESSAGE);
			}
			
			lineNumber++;
		}
	}
	
	/**
	 * 현재 등록되어 있는 recog word 반환
	 */
	public List<String> getRecogWords() {
		// Rebuilds the map from the file on every call; the returned words follow HashMap order,
		// which is unspecified.
		loadFileDB();
		
		List<String> result = new ArrayList<String>();
		
		for (String w : recogNameMap.keySet())
			result.add(w);

		return result;
	}
	
	public String getNameByRecogword(String recogword) {
		// Returns null for a word that was not in the map as of the last load.
		return recogNameMap.get(recogword);
	}
	
	public static void main(String[] args) {
		List<String> wordList = FaceRecognitionNameUtility.getInstance().getRecogWords();
		
		for (String s : wordList)
			System.out.println(s);
		System.out.println("00000000000000 : " + FaceRecognitionNameUtility.getInstance().getNameByRecogword("Hong Gil Dong"));
		System.out.println("===========================");
		
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		wordList = FaceRecognitionNameUtility.getInstance().getRecogWords();
		
		for (String s : wordList)
			System.out.println(s);
		System.out.println("11111111111111111 : " + FaceRecognitionNameUtility.getInstance().getNameByRecogword("Hong Gil Dong"));
		System.out.println("===========================");
		
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}

}
