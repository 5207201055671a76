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
 * A shared container that starts empty. getSpeechData returns null for every id until
 * parseSpeechData has read a file.
 */
public class SpeechDataContainerSingleton {
	/**
	 * 응답 id - 확률적인 여러 개의 응답 데이터
	 */
	private Map<String, List<SpeechData>> speechDataMap = new Hashtable<String, List<SpeechData>>();
	/**
	 * 응답 id - 여러 개의 응답이 모두 확률 1일 경우 -999, 그 외에는 확률의 총 합.
	 */
	private Map<String, Integer> probabilitySumMap = new Hashtable<String, Integer>();
	
	private Random random = null;
	
	/**
	 * 랜덤 초기화
	 */
	public SpeechDataContainerSingleton() {
		random = new Random(System.currentTimeMillis());
	}
	
	/**
	 * Created when the class loads, with an empty map.
	 */
	private static final SpeechDataContainerSingleton __instance = new SpeechDataContainerSingleton();
	 
    /**
     * 
     * @return 싱글톤 객체
     */
    public static SpeechDataContainerSingleton getInstance() {
        return __instance;
    }
    
	/**
	 * path에서 euc-kr로 데이터 얻기.
	 * @param path - 파일 위치
	 */
	public void parseSpeechData(String path) {
		String charset = "euc-kr";
		
		List<List<String>> parseFiles = TextDBParser.parseFileToStringList(path, charset);
		List<String> datas = parseFiles.get(0);
		// The first row is the header and is dropped before parsing.
		datas.remove(0); // id	SentenceType	EmotionID	ExpressionLength	RecordedSentenceID	wavPosition	Template	Probability
		
		// Starts at 2 because the removed header counts as line 1.
		int lines = 2;
		for (String data : datas) {
			try {
				// Empty fields are kept, so each value stays in its column. Trailing empty fields
				// count as absent. Fewer than seven fields throws NoSuchElementException.
				Iterator<String> st = Arrays.asList(data.split(",")).iterator();
				
				String id = st.next();
				String sentenceType = st.next();
				String emotionId = st.next();
				String expressionLength = st.next();
				String recordedSentenceID = st.next();
				String wavPosition = st.next();
				String template = st.next();
				// Probability is 1 when absent. Only a ninth column is read, and it sets next. No
				// answer column is read here.
				String probability = "1";
				
				if(st.hasNext())
					probability = st.next();
				
				SpeechData speechData = new SpeechData(id, sentenceType, emotionId, expressionLength, recordedSentenceID, wavPosition, template, probability);
				if(st.hasNext() ) {
					speechData.setNext(st.next());
				}
				speechData.setSelected(false);
				List<SpeechData> speechDataList = null;
				
				if(speechDataMap.containsKey(id)) {
					speechDataList = speechDataMap.get(id);
				} else {
					speechDataList = new ArrayList<SpeechData>();
					// Calling parseSpeechData again appends rows to the lists of ids already
					// present and recomputes every sum, so successive files accumulate.
					speechDataMap.put(id, speechDataList);
				}
				speechDataList.add(speechData);
				
			} catch(NoSuchElementException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(new JFrame(), "Exception occered LINE " + lines, "Line Error", JOptionPane.ERROR_MESSAGE);
				
			}
			lines++;
		}
		
		for(String key : speechDataMap.keySet()) {
			int count = 0;
			for(SpeechData value : speechDataMap.get(key)) {
				try {
					count += Integer.parseInt(value.getProbability());
				} catch(NumberFormatException e) {}
			}
			
			// Example: weights 1, 1, 1 sum to 3, which equals the size, so -999 is stored. A
			// single row keeps sum 1.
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
				// Example: weights 2 and 1 give sum 3, and index 2 returns the second row. A sum
				// of 0 is not caught here, so nextInt's IllegalArgumentException reaches the
				// caller.
				int index = random.nextInt(probabilitySum);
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
					// Draws again until something other than the last pick comes up. This ends
					// when there are two or more entries.
					return getSpeechData(id);
				} else {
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
		
		// An unknown id, or a weighted loop where no running sum exceeds index, returns null.
		return null;
	}

	public static void main(String[] args) {
		SpeechDataContainerSingleton.getInstance().parseSpeechData("system/data/ScienceMuseum/test.csv");
		System.out.println(SpeechDataContainerSingleton.getInstance().getSpeechData("CountDown").getSentenceType());
		System.out.println(SpeechDataContainerSingleton.getInstance().getSpeechData("CountDown").getTemplate());
	}
}
