/*
 * Turns server-side response text into display text by replacing interjection ids, marked with "+"
 * on one or both sides, with phrases loaded from a comma-separated euc-kr file. One shared
 * instance parses the file once when the class loads. getDisplayString then walks the id list in
 * file order and looks up each phrase in the map.
 */
package com.jaltelix.rosjava.data.speech;

import com.jaltelix.utility.text.TextDBParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 응답 변경기.
 *
 */
public class SpeechTemplateChanger {
	private static SpeechTemplateChanger __INSTANCE = new SpeechTemplateChanger();
	public static SpeechTemplateChanger getInstance() {
		return __INSTANCE;
	}
	
	private Map<String, String> interjectionMap = new HashMap<String, String>();
	private List<String> idList = new ArrayList<String>();
	
	private static final String INTERJECTION_DATA_PATH = "system/data/game/Interjection.csv"; 
	
	/**
	 * INTERJECTION_DATA_PATH에서 데이터 얻기 - euc-kr
	 */
	private SpeechTemplateChanger() {
		this(INTERJECTION_DATA_PATH);
	}
	
	/**
	 * path를 이용해 데이터 얻기.
	 * @param path
	 */
	private SpeechTemplateChanger(String path) {
		//데이터 파싱
		parseInterjectionData(path);
	}
	
	/**
	 * 서버용 응답을 사용자에게 보여줄 문장으로 변경.
	 * @param originData - 서버용 응답
	 * @return 사용자에게 보여줄 대체 문장.
	 */
	public String getDisplayString(String originData) {
		String result = originData;
		for(String id : idList) {
			// replaceAll reads the id as a regular expression, with "\\+" matching a literal plus.
			// The two-sided form runs first, so "+ id +" is replaced whole instead of leaving a
			// stray "+".
			String raw = "\\+ " + id + " \\+";
			result = result.replaceAll(raw, interjectionMap.get(id));
			raw = id + " \\+";
			result = result.replaceAll(raw, interjectionMap.get(id));
			raw = "\\+ " + id;
			result = result.replaceAll(raw, interjectionMap.get(id));
		}
		
		return result;
	}
	
	private void parseInterjectionData(String path) {
		String charset = "euc-kr";
		
		List<List<String>> parseFiles = TextDBParser.parseFileToStringList(path, charset);
		List<String> datas = parseFiles.get(0);
		// Drops the header row, which is why the line count starts at 2.
		datas.remove(0);
		
		int lines = 2;
		for (String data : datas) {
			try {
				// StringTokenizer skips empty fields, so a row needs two non-empty values;
				// otherwise a dialog names the file and line and parsing goes on. A duplicate id
				// keeps the last text in the map.
				StringTokenizer st = new StringTokenizer(data, ",");
				
				String id = st.nextToken();
				String str = st.nextToken();
				interjectionMap.put(id, str);
				idList.add(id);
			} catch(NoSuchElementException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(new JFrame(), "Exception occered FILE: " + path + ", LINE " + lines, "Line Error", JOptionPane.ERROR_MESSAGE);
			}
			lines++;
		}
	}


	public static void main(String[] args) {
		String org = "128 + \ufffd\uc0a4\ufffd\ub49b\ufffd\ufffd \ufffd\uad87\ufffd\ubd6a\u5a9b\ufffd \uf9e1\ufffd \uf9cd\ubb10\ub58e! \u8adb\ubdbd\ubb11\ufffd\ufffd \uf9cd\ub86e\uc520 \ufffd\ub722\ufffd\ub572?";
		System.out.println(SpeechTemplateChanger.getInstance().getDisplayString(org));
	}
}
