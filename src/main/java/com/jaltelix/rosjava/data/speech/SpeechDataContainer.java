package com.jaltelix.rosjava.data.speech;

import com.jaltelix.utility.text.TextDBParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Loads speech rows from a CSV and picks one row per id. The pick is weighted by Probability, or
 * uniform with no immediate repeat when every weight is 1.
 */
public class SpeechDataContainer {
	/**
	 * TMSpeech.csv
	 */
	private static final String SPEECH_DATA_PATH = "system/data/game/TMSpeech.csv"; 
	/**
	 * 응답 id - 확률적인 여러 개의 응답 데이터
	 */
	private Map<String, List<SpeechData>> speechDataMap = new Hashtable<String, List<SpeechData>>();
	/**
	 * 응답 id - 여러 개의 응답이 모두 확률 1일 경우 -999, 그 외에는 확률의 총 합.
	 */
	private Map<String, Integer> probabilitySumMap = new Hashtable<String, Integer>();
	
	/**
	 * Seeded from the clock at construction, so picks differ between runs.
	 */
	private Random random = null;
	
	/**
	 * SPEECH_DATA_PATH에서 데이터 얻기 - euc-kr
	 */
	public SpeechDataContainer() {
		this(SPEECH_DATA_PATH);
	}
	
	/**
	 * path에서 데이터 얻기 - euc-kr
	 * @param path
	 */
	public SpeechDataContainer(String path) {
		this(path, "euc-kr");
	}
	
	/**
	 * path, charset을 이용해 데이터 얻기.
	 * @param path
	 * @param charset
	 */
	public SpeechDataContainer(String path, String charset) {
		//데이터 파싱
		parseSpeechData(path, charset);
		
		//랜덤 초기화
		random = new Random(System.currentTimeMillis());
	}
	
	
	private void parseSpeechData(String path, String charset) {
		List<List<String>> parseFiles = TextDBParser.parseFileToStringList(path, charset);
		List<String> datas = parseFiles.get(0);
		// The first row is the header and is dropped before parsing.
		datas.remove(0); // id	SentenceType	EmotionID	ExpressionLength	RecordedSentenceID	wavPosition	Template	Probability
		
		// Starts at 2 because the removed header counts as line 1.
		int lines = 2;
		for (String data : datas) {
			try {
				// Empty fields are kept, so each value stays in its column. Trailing empty fields
				// count as absent. A row with fewer than seven fields throws NoSuchElementException.
				Iterator<String> st = Arrays.asList(data.split(",")).iterator();
				
				String id = st.next();
				String sentenceType = st.next();
				String emotionId = st.next();
				String expressionLength = st.next();
				String recordedSentenceID = st.next();
				String wavPosition = st.next();
				String template = st.next();
				// Probability is 1 when the eighth column is absent.
				String probability = "1";
				
				if(st.hasNext())
					probability = st.next();
				
				if(probability.equals("0")) {
					lines++;
					continue; //확률값이 0 일 경우 스킵.
				}
				
				SpeechData speechData = new SpeechData(id, sentenceType, emotionId, expressionLength, recordedSentenceID, wavPosition, template, probability);
				// The ninth column is next and the tenth is answer. Both are optional.
				if(st.hasNext() ) {
					speechData.setNext(st.next());
				}
				if(st.hasNext() ) {
					speechData.setAnswer(st.next());
				}
				speechData.setSelected(false);
				
				List<SpeechData> speechDataList = null;
				
				if(speechDataMap.containsKey(id)) {
					speechDataList = speechDataMap.get(id);
				} else {
					speechDataList = new ArrayList<SpeechData>();
					speechDataMap.put(id, speechDataList);
				}
				speechDataList.add(speechData);
				
			} catch(NoSuchElementException e) {
				e.printStackTrace();
				// A bad row is reported in a dialog and skipped, and parsing continues with the
				// next row.
				JOptionPane.showMessageDialog(new JFrame(), "Exception occered LINE " + lines, "Line Error", JOptionPane.ERROR_MESSAGE);
				
			}
			lines++;
		}
		
		for(String key : speechDataMap.keySet()) {
			int count = 0;
			for(SpeechData value : speechDataMap.get(key)) {
				try {
					// A non-numeric probability adds nothing to the sum.
					count += Integer.parseInt(value.getProbability());
				} catch(NumberFormatException e) {}
			}
			
			// Example: three rows with probability 1 sum to 3, which equals the size, so -999 is
			// stored. A single row keeps sum 1.
			if(count == speechDataMap.get(key).size() && speechDataMap.get(key).size() != 1)
				count = -999;
			
			//0부터 count-1까지의 난수를 얻어 Probability 누적합으로 응답을 찾는 방식.
			// -999 는 모든 응답 중 균등하게 선택하되 직전에 선택된 응답은 다시 선택하지 않는다는 의미
			probabilitySumMap.put(key, count);
		}
	}
	
	public SpeechData getSpeechData(String id) {
		List<SpeechData> speechDatas = speechDataMap.get(id);
		if(speechDatas != null) {
			int probabilitySum = probabilitySumMap.get(id);
			if(probabilitySum >= 0) {
				int index = 1;
				try {
					// Example: weights 2 and 1 sum to 3. Index 0 or 1 returns the first row and
					// index 2 returns the second. nextInt throws when the sum is 0, and the catch
					// leaves index at 1.
					index = random.nextInt(probabilitySum);
				} catch (Exception e) {
					System.err.println("probabilitySum : " + probabilitySum);
					e.printStackTrace();
				}
				int count = 0;
				for(SpeechData speechData : speechDatas) {
					count += Integer.parseInt(speechData.getProbability());
					if(index < count) {
						return speechData;
					}
				}
			} else if(probabilitySum == -999) {
				int size = speechDatas.size();
				int index = random.nextInt(size);
				SpeechData returnObj = speechDataMap.get(id).get(index);
				
				if(returnObj.isSelected()) {
					// Draws again until something other than the last pick comes up. Only one
					// entry is marked at a time, so with two or more entries this ends.
					return getSpeechData(id);
				} else {
					// Every mark is cleared before the new pick is marked, so only the most recent
					// choice is excluded.
					for(SpeechData speechData : speechDataMap.get(id)) {
						speechData.setSelected(false);
					}
					
					returnObj.setSelected(true);
					return returnObj;
				}
			} else {
				// Reached only for negative sums other than -999. The pick is uniform with no
				// exclusion.
				int size = speechDatas.size();
				int index = random.nextInt(size);
				return speechDataMap.get(id).get(index);
			}
		}
		
		// An unknown id returns null. The weighted loop also ends here when no running sum exceeds
		// index.
		return null;
	}


	public static void main(String [] args) {
		SpeechDataContainer container = new SpeechDataContainer("system/data/game/Guide.csv");
		for(int i=0; i<100; i++) {
			String t = container.getSpeechData("SoundLocalization").getTemplate();
			System.out.println(t);
		}
	}
}
