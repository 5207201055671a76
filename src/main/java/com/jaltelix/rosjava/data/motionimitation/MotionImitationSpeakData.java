/*
 * Holds one speech variant: its id, type, emotion id, expression length, sentence text, recorded
 * sentence id and whether the sentence came from a sentence1 param. The constructor fixes all of
 * these, and only id and param have setters.
 */
package com.jaltelix.rosjava.data.motionimitation;

public class MotionImitationSpeakData {
	private String id;
	private String sentenceType;
	private String emotionId;
	private String expressionLength;
	private String sentence;
	private String wav;
	/**
	 * Not set by the constructor, so it stays null until setParam is called.
	 */
	private String param;
	private boolean isParam;
	

	public MotionImitationSpeakData(
			String id, String sentenceType, String emotionID, 
			String expressionLength, String sentence, String wav, boolean isParam
		){
		this.id = id;
		this.sentenceType = sentenceType;
		this.emotionId = emotionID;
		this.expressionLength = expressionLength;
		this.sentence = sentence;
		this.wav = wav;
		this.isParam = isParam;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSentenceType() {
		return sentenceType;
	}

	public String getEmotionId() {
		return emotionId;
	}

	public String getExpressionLength() {
		return expressionLength;
	}
	
	public String getSentence(){
		return sentence;
	}
	
	public String getWav(){
		return wav;
	}
	
	public String getParam(){
		return param;
	}

	public void setParam(String param){
		this.param = param;
	}
	
	public boolean isParam() {
		return isParam;
	}
	
}
