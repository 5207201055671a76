/*
 * Builds, from an XML file of speech entries, a map from each entry id to every speech variant
 * with that id, then hands out one variant at random per lookup. The constructor seeds the random
 * source and parses the file at once; the file chosen depends on the SPEAKER_ID setting. A shared
 * instance is created eagerly, though the constructor stays public and main builds its own. Parse
 * errors are printed and leave the map as far as it was filled.
 */
package com.jaltelix.rosjava.data.motionimitation;

import com.jaltelix.utility.config.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MotionImitationSpeakContainer {
	private static MotionImitationSpeakContainer __instance = new MotionImitationSpeakContainer();
	public static MotionImitationSpeakContainer getInstance() {
		return __instance;
	}
	
	private Random random;
	
	public MotionImitationSpeakContainer(){
		// Seeding from the clock ties the sequence of random picks to the start time.
		random = new Random(System.currentTimeMillis());
		parseData();
		
	}
	
	/**
	 * Field initializers run before the constructor body, so this map exists when parseData is
	 * called even though it is declared after the constructor.
	 */
	private Map<String, List<MotionImitationSpeakData>> speechMap = new HashMap<String, List<MotionImitationSpeakData>>();
	
	private void parseData(){
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		
		try {
			// do not resolve external entities or external DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			
			DocumentBuilder builder = factory.newDocumentBuilder();
			String filePath = "./system/data/Game_Say/MotionImitation_ment.xml";
			
			int locale = Config.getParamValueInt("SPEAKER_ID");
			// A SPEAKER_ID of 25 switches to the alternate file; any other value keeps the default
			// path.
			if(locale == 25)
				filePath = "./system/data/Game_Say/MotionImitation_ment_dk.xml";
			
			Document document = builder.parse(filePath);
			Element rootElement = document.getDocumentElement();
			NodeList nodeList = rootElement.getElementsByTagName("sa-message");
			
			if(nodeList.getLength() < 1) return;
			
			for(int i=0; i< nodeList.getLength(); i++){
				String sentenceType = "";
				String emotionID = "";
				String expressionLength = "";
				String currentSentence = "";
				String currentRecordWav = "";
				String currentId = "";
				
				Element ele = (Element)nodeList.item(i);
				currentId = ele.getAttribute("id");
				boolean isParam = false;
				
				// getElementsByTagName searches all descendants, so nested param elements count
				// too, and a missing attribute reads as an empty string.
				NodeList childList = ele.getElementsByTagName("param");
				for(int j=0; j<childList.getLength(); j++){
					Element childEle = (Element)childList.item(j);
					String paramName =childEle.getAttribute("name"); 
					
					// This check sits outside the chain below, so a recordedSentenceID param is
					// read independently of the other names.
					if(paramName.equals("recordedSentenceID"))
						currentRecordWav= childEle.getAttribute("value");
					
					// When both sentence and sentence1 appear, the later param in document order
					// sets both the text and isParam.
					if(paramName.equals("sentence")){
						currentSentence = childEle.getAttribute("value");
						isParam = false;
					}else if(paramName.equals("sentence1")){
						currentSentence = childEle.getAttribute("value");
						isParam = true;
					}else if(paramName.equals("sentenceType")){
						sentenceType = childEle.getAttribute("value");
					}else if(paramName.equals("emotionID")){
						emotionID = childEle.getAttribute("value");
					}else if(paramName.equals("expressionLength")){
						expressionLength = childEle.getAttribute("value");
					}
				}
				
				// Entries that share an id are appended to one list, and lookups choose among
				// them.
				List<MotionImitationSpeakData> sentenceList = speechMap.get(currentId);
				if(sentenceList == null){
					System.out.println(currentId);
					sentenceList = new ArrayList<MotionImitationSpeakData>();
					speechMap.put(currentId, sentenceList);
				}else{
					System.out.println(currentId + " : " + sentenceList.size());
				}
				sentenceList.add(
					new MotionImitationSpeakData(
						currentId, sentenceType, emotionID, expressionLength, currentSentence, currentRecordWav, isParam
						)
					);
			}
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public MotionImitationSpeakData getMotionImitationSpeakDataById(String id){
		List<MotionImitationSpeakData> tempList = speechMap.get(id);
		
		if(tempList != null){
			// A stored list is never empty, because each is created only together with its first
			// entry, so nextInt always gets a size of at least 1.
			int size = tempList.size();
			System.out.println(size);
			return tempList.get(random.nextInt(size));
		}else
			return new MotionImitationSpeakData("ID", "tts", "tts", "tts", "No Match Id", "", false);
	}
	
	public static void main(String[] args) {
		MotionImitationSpeakContainer container = new MotionImitationSpeakContainer();
		
		MotionImitationSpeakData data =container.getMotionImitationSpeakDataById("Action2");
		
		System.out.println(data.getSentenceType());
		System.out.println(data.getEmotionId());
		System.out.println(data.getExpressionLength());
		System.out.println(data.getSentence());
	}
	
}
