/*
 * Loads spoken lines for a human-localization navigation game from an XML script chosen by the
 * SPEAKER_ID config value, and hands out a random line for a message id. The constructor runs
 * parseData, so the eagerly created singleton parses the file when the class loads. parseData
 * turns each "sa-message" element and its "param" children into a BehaviorExpressionData and files
 * it in one list per known id. getSentenceById maps an id to its list and picks an entry at
 * random. Parse and IO failures are only printed, which leaves the lists empty or partly filled.
 */
package com.jaltelix.rosjava.data.cgnavigation;

import com.jaltelix.rosjava.data.expression.BehaviorExpressionData;
import com.jaltelix.utility.config.Config;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HumanLocalizationSpeakContainer {

	private static HumanLocalizationSpeakContainer __instance = new HumanLocalizationSpeakContainer();

	public static HumanLocalizationSpeakContainer getInstance() {
		return __instance;
	}

	/**
	 * Seeded with the current time, so the choice of line differs between runs.
	 */
	private Random random;
	
	public HumanLocalizationSpeakContainer() {
		random = new Random(System.currentTimeMillis());
		parseData();
	}

	private LinkedList<BehaviorExpressionData> __startMessageList;
	private LinkedList<BehaviorExpressionData> __robot1N3MessageList;
	private LinkedList<BehaviorExpressionData> __robot2N3MessageList;
	private LinkedList<BehaviorExpressionData> __wrongMessageList;
	private LinkedList<BehaviorExpressionData> __human1N4MessageList;
	private LinkedList<BehaviorExpressionData> __human2N4MessageList;
	private LinkedList<BehaviorExpressionData> __human3N4MessageList;
	private LinkedList<BehaviorExpressionData> __robotOutMessageList;
	private LinkedList<BehaviorExpressionData> __humanInMessageList;
	private LinkedList<BehaviorExpressionData> __level5arriveMessageList;
	private LinkedList<BehaviorExpressionData> __errorRobotRecogMessageList;



	private void parseData() {

		// All lists are created before any parsing. After a failed parse they are therefore empty
		// rather than null, and getSentenceById then fails inside nextInt(0) instead of on a null
		// list.
		__startMessageList = new LinkedList<BehaviorExpressionData>();
		__robot1N3MessageList = new LinkedList<BehaviorExpressionData>();
		__robot2N3MessageList = new LinkedList<BehaviorExpressionData>();
		__wrongMessageList = new LinkedList<BehaviorExpressionData>();
		__human1N4MessageList = new LinkedList<BehaviorExpressionData>();
		__human2N4MessageList = new LinkedList<BehaviorExpressionData>();
		__human3N4MessageList = new LinkedList<BehaviorExpressionData>();
		__robotOutMessageList = new LinkedList<BehaviorExpressionData>();
		__humanInMessageList = new LinkedList<BehaviorExpressionData>();
		__level5arriveMessageList = new LinkedList<BehaviorExpressionData>();
		__errorRobotRecogMessageList = new LinkedList<BehaviorExpressionData>();
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// 외부 엔티티 비활성화
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// If the factory does not support one of these features, setFeature throws
			// ParserConfigurationException. The catch below handles it, and nothing is loaded.
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			// A relative path is resolved against the process working directory, not the class
			// location.
			String filePath = "./system/data/Game_Say/HumanLocalization_ment.xml"; // 한국어 발화 스크립트 파일
			
			// Any value other than 25 or 15 keeps the default path set above.
			int locale = Config.getParamValueInt("SPEAKER_ID");
			if(locale == 25){ // 덴마크어 발화 스크립트
				filePath = "./system/data/Game_Say/HumanLocalization_ment_dk.xml";
			}
			else if(locale == 15){ // 영어 발화 스크립트
				filePath = "./system/data/Game_Say/HumanLocalization_ment_en.xml";
			}
			
			Document document = builder.parse(filePath);
			Element rootElement = document.getDocumentElement();
			NodeList nodeList = rootElement.getElementsByTagName("sa-message");
			// A script with no "sa-message" elements leaves every list empty.
			if(nodeList.getLength() < 1){
				return;
			}
			for (int i = 0; i < nodeList.getLength(); i++) {
				String sentenceType = "";
				String emotionID = "";
				String expressionLength = "";
				String currentSentence = "";
				String currentRecordWav = "";
				String currentId = "";
				String resultSentence = "";
				
				Element ele = (Element) nodeList.item(i);
				currentId = ele.getAttribute("id");

				// getElementsByTagName searches all descendants, not only direct children. Params
				// with other names are ignored, and a repeated name keeps the last value read.
				NodeList childList = ele.getElementsByTagName("param");
				for(int j=0; j<childList.getLength(); j++){
					Element childEle = (Element) childList.item(j);
					String paramName = childEle.getAttribute("name");
					if(paramName.equals("recordedSentenceID")){
						currentRecordWav = childEle.getAttribute("value");
					}
					else if(paramName.equals("sentenceType")){
						sentenceType = childEle.getAttribute("value");
					}
					else if(paramName.equals("emotionID")){
						emotionID = childEle.getAttribute("value");
					}
					else if(paramName.equals("expressionLength")){
						expressionLength = childEle.getAttribute("value");
					}
					else if(paramName.equals("sentence")){
						currentSentence = childEle.getAttribute("value");
					}
				}

				// For example, recordedSentenceID "12" with sentence "Hello" gives "12+Hello". An
				// empty or "0" id gives just "Hello".
				if(currentRecordWav.equals("") || currentRecordWav.equals("0")){
					resultSentence = currentSentence;
				}else{
					resultSentence = currentRecordWav+"+"+currentSentence;
				}
				
				BehaviorExpressionData result = new BehaviorExpressionData(sentenceType, emotionID,	expressionLength, resultSentence);
				
				// Ids are matched exactly and case-sensitively. An element whose id matches none
				// of these is dropped.
				if (currentId.equals("RobotNavigation_Start")) {
					__startMessageList.add(result);
				} else if (currentId.equals("RobotNavigation_1/3")) {
					__robot1N3MessageList.add(result);
				}  else if (currentId.equals("RobotNavigation_2/3")) {
					__robot2N3MessageList.add(result);
				}  else if (currentId.equals("WrongTrace")) {
					__wrongMessageList.add(result);
				} else if (currentId.equals("HumanTrace_1/4")) {
					__human1N4MessageList.add(result);
				} else if (currentId.equals("HumanTrace_2/4")) {
					__human2N4MessageList.add(result);
				} else if (currentId.equals("HumanTrace_3/4")) {
					__human3N4MessageList.add(result);
				} else if (currentId.equals("ment_Robot_out_range")) {
					__robotOutMessageList.add(result);
				} else if (currentId.equals("ment_Human_in")) {
					__humanInMessageList.add(result);
				} else if (currentId.equals("Level5_Arrive")) {
					__level5arriveMessageList.add(result);
				} else if (currentId.equals("Error_Rrobot_Recognition")) {
					__errorRobotRecogMessageList.add(result);
				} 
			
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for an unknown id. "wrong_human_pos" is accepted as another name for the
	 * WrongTrace list.
	 */
	public BehaviorExpressionData getSentenceById(String id) {

		LinkedList<BehaviorExpressionData> tempList = null;

		if (id.equals("RobotNavigation_Start")) {
			tempList = __startMessageList;
		}else if (id.equals("RobotNavigation_1/3")) {
			tempList = __robot1N3MessageList;
		} else if (id.equals("RobotNavigation_2/3")) {
			tempList = __robot2N3MessageList;
		} else if (id.equals("WrongTrace") || id.equals("wrong_human_pos")){
			tempList = __wrongMessageList;
		} else if (id.equals("HumanTrace_1/4")) {
			tempList = __human1N4MessageList;
		} else if (id.equals("HumanTrace_2/4")) {
			tempList = __human2N4MessageList;
		} else if (id.equals("HumanTrace_3/4")) {
			tempList = __human3N4MessageList;
		} else if (id.equals("ment_Robot_out_range")) {
			tempList = __robotOutMessageList;
		} else if (id.equals("ment_Human_in")) {
			tempList = __humanInMessageList;
		} else if (id.equals("Level5_Arrive")) {
			tempList = __level5arriveMessageList;
		} else if (id.equals("Error_Rrobot_Recognition")) {
			tempList = __errorRobotRecogMessageList;
		} else {
			return null;
		}
		int size = tempList.size();
		// nextInt(size) yields an index from 0 to size-1. A known id with an empty list makes
		// nextInt throw IllegalArgumentException.
		return tempList.get(random.nextInt(size));
	}

	/**
	 * Demo that prints the emotion id and sentence of one random "RobotNavigation_1/3" line.
	 */
	public static void main(String args[]) {
		BehaviorExpressionData data = HumanLocalizationSpeakContainer
				.getInstance().getSentenceById("RobotNavigation_1/3");
		System.out.println(data.getEmotionID());
		System.out.println(data.getSentence());
	}
}
