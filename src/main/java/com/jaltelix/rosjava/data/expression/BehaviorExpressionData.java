/*
 * Plain mutable holder for one behavior expression: sentence type, emotion ID, expression length
 * and sentence text, all kept as strings and read or replaced through getters and setters with no
 * checks.
 */
package com.jaltelix.rosjava.data.expression;

public class BehaviorExpressionData {
	private String sentenceType;
	private String emotionID;
	private String expressionLength;
	private String sentence;
	
	/**
	 * Starts every field as an empty string rather than null, so a fresh instance can be compared
	 * or concatenated without null checks.
	 */
	public BehaviorExpressionData() {		
		this.sentenceType = "";
		this.emotionID = ""; 
		this.expressionLength = "";
		this.sentence = "";
	}
	
	/**
	 * Stores the arguments as passed; a null argument stays null.
	 */
	public BehaviorExpressionData(String sentenceType, String emotionID,
			String expressionLength, String sentence) {
		this.sentenceType = sentenceType;
		this.emotionID = emotionID;
		this.expressionLength = expressionLength;
		this.sentence = sentence;
	}
	public String getSentenceType() {
		return sentenceType;
	}
	public void setSentenceType(String sentenceType) {
		this.sentenceType = sentenceType;
	}
	public String getEmotionID() {
		return emotionID;
	}
	public void setEmotionID(String emotionID) {
		this.emotionID = emotionID;
	}
	public String getExpressionLength() {
		return expressionLength;
	}
	public void setExpressionLength(String expressionLength) {
		this.expressionLength = expressionLength;
	}
	public String getSentence() {
		return sentence;
	}
	public void setSentence(String sentence) {
		this.sentence = sentence;
	}	
	
}
