/*
 * Keeps the face recognition ID-to-name table in memory as one shared instance and mirrors it to a
 * comma-separated text file in euc-kr encoding. The instance reads the file once when the class
 * initialises. register, removeById and removeByName change the list and then rewrite the whole
 * file through saveFile, which writes the output of toString. Lookups scan the list in order and
 * return the first match or null, and createNewId adds one to the ID of the last entry, not the
 * largest ID.
 */
package com.jaltelix.rosjava.data.facereccognition;

import com.jaltelix.utility.text.TextDBParser;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class FaceRecognitionDataContainer {
	/**
	 * Created eagerly when the class loads, so the file has already been read by the time
	 * getInstance first returns.
	 */
	private static FaceRecognitionDataContainer instance = new FaceRecognitionDataContainer();
	public static FaceRecognitionDataContainer getInstance() {
		return instance;
	}
	
	private final String FILE_PATH = "system/data/facerecognition/facerecognition.txt";
	private List<FaceRecognitionData> dataList;
	
	
	private FaceRecognitionDataContainer() {
		loadFileDB();
	}
	
	private void loadFileDB() {
		dataList = new ArrayList<FaceRecognitionData>();
		// Takes the first list returned by TextDBParser.parseFileToStringList as the file's lines.
		List<String> datas = TextDBParser.parseFileToStringList(FILE_PATH, "euc-kr").get(0);
		// first line is the header
		datas.remove(0);
		for(String data : datas) {
			try {
				// Splits on commas into ID then name; tokens after the second are ignored, and a
				// line with fewer than two tokens has its exception printed and is skipped.
				StringTokenizer st = new StringTokenizer(data, ",");
				String id = st.nextToken();
				String name = st.nextToken();
				
				FaceRecognitionData frData = new FaceRecognitionData(id, name);
				dataList.add(frData);
			} catch (NoSuchElementException e) {
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * Returns the name of the first entry whose ID equals id, or null when none does; a null id
	 * throws NullPointerException.
	 */
	public String getNameById(String id) {	
		for(FaceRecognitionData data : dataList) {
			if(id.equals(data.getId())) {
				return data.getName();
			}
		}
		return null;
	}
	
	public String getIdByName(String name) {	
		for(FaceRecognitionData data : dataList) {
			if(name.equals(data.getName())) {
				return data.getId();
			}
		}
		return null;
	}
	
	/**
	 * Removes only the first entry with this ID and rewrites the file only when something was
	 * actually removed.
	 */
	public void removeById(String id) {
		int removeIndex = -1;
		FaceRecognitionData data;
		for(int i = 0; i < dataList.size(); i++) {
			data = dataList.get(i);
			if(id.equals(data.getId())) {
				removeIndex = i;
				break;
			}
		}
		
		if(removeIndex != -1) {
			dataList.remove(removeIndex);
			saveFile();
		}
	}

	/**
	 * Replaces the name of an existing entry with this ID, or appends a new entry when none
	 * matches; the file is rewritten in both cases.
	 */
	public void register(String id, String name) {
		boolean isExist = false;
		FaceRecognitionData data;
		for(int i = 0; i < dataList.size(); i++) {
			data = dataList.get(i);
			if(id.equals(data.getId())) {
				data.setName(name);
				isExist = true;
				break;
			}
		}
		
		if(!isExist) {
			dataList.add(new FaceRecognitionData(id, name));
		}
		saveFile();
	}

	public void removeByName(String name) {
		int removeIndex = -1;
		FaceRecognitionData data;
		for(int i = 0; i < dataList.size(); i++) {
			data = dataList.get(i);
			if(name.equals(data.getName())) {
				removeIndex = i;
				break;
			}
		}
		
		if(removeIndex != -1) {
			dataList.remove(removeIndex);
			saveFile();
		}
	}
	
	/**
	 * Example: if the last entry's ID is "4", the result is "5"; an empty list gives "0". A
	 * non-numeric last ID makes Integer.parseInt throw NumberFormatException.
	 */
	public String createNewId() {		
		if(dataList.size() == 0) {
			return "0";
		}else {
			String lastId = dataList.get(dataList.size() - 1).getId();
			int newIdInt = Integer.parseInt(lastId) + 1;
			return String.valueOf(newIdInt);
		}		
	}
	
	public void saveFile() {		
		// Overwrites the file with the whole table; closing the buffered writer flushes it, and an
		// IOException is only printed.
		try (FileOutputStream fo = new FileOutputStream(FILE_PATH)) {
			OutputStreamWriter out = new OutputStreamWriter(fo, "euc-kr");
			BufferedWriter bufferedWriter = new BufferedWriter(out);
			bufferedWriter.write(toString());
			bufferedWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The header row is written first because loadFileDB drops the first line on the next
		// load.
		builder.append("ID,Name\n");
		for(FaceRecognitionData data : dataList) {
			builder.append(data.toString()).append("\n");
		}
		
		return builder.toString();
	}
	
	public List<FaceRecognitionData> getDataList(){
		// Returns the live list, so a caller that changes it changes the container without writing
		// the file.
		return dataList;
	}
	
	/**
	 * Prints the ID the next registration would receive.
	 */
	public static void main(String[] args) {
		String id = FaceRecognitionDataContainer.getInstance().createNewId();
		System.out.println(id);
	}
}
