/*
 * Mutable holder for one expression request: a sentence with its type, an emotion ID and
 * intensity, a target, an angle, and three flags named usePantilt, useRollbend and useSound. The
 * constructors differ only in whether the angle and the flags are supplied; an omitted angle
 * becomes "0" and omitted flags stay true. Getters and setters then read or replace each field one
 * at a time, except target, which has no setter and can only be set through a constructor.
 */
package com.jaltelix.rosjava.data.expression;

public class ExpressionData {

	private String sentence;
	private String sentenceType;
	private String emotionID;
	private String emotionIntensity;
	private String angle;
	private String target;
	
	/**
	 * All three flags default to true, so any constructor that does not take them leaves every
	 * flag enabled.
	 */
	private boolean usePantilt = true;
	private boolean useRollbend = true;
	private boolean useSound = true;
	
	/**
	 * Leaves every string field null, including angle, unlike the other constructors, which all
	 * set angle.
	 */
	public ExpressionData() {
		
	}
	
	/**
	 * Without an explicit angle, angle is set to the string "0", so getAngle never returns null
	 * for objects built this way.
	 */
	public ExpressionData(String sentence, String sentenceType,
			String emotionID, String emotionIntensity, String target) {
		this.sentence = sentence;
		this.sentenceType = sentenceType;
		this.emotionID = emotionID;
		this.emotionIntensity = emotionIntensity;
		this.target = target;
		this.angle = "0";
	}

	/**
	 * Same as the five-string constructor, with angle fixed at "0", but the three flags come from
	 * the arguments instead of their true defaults.
	 */
	public ExpressionData(String sentence, String sentenceType,
			String emotionID, String emotionIntensity, String target, boolean usePantilt, boolean useRollBend, boolean useSound) {
		this.sentence = sentence;
		this.sentenceType = sentenceType;
		this.emotionID = emotionID;
		this.emotionIntensity = emotionIntensity;
		this.target = target;
		this.angle = "0";
		this.usePantilt = usePantilt;
		this.useRollbend = useRollBend;
		this.useSound = useSound;
	}
	
	/**
	 * Takes angle as given, which may be null; the three flags keep their true defaults.
	 */
	public ExpressionData(String sentence, String sentenceType,
			String emotionID, String emotionIntensity, String target, String angle) {
		this.sentence = sentence;
		this.sentenceType = sentenceType;
		this.emotionID = emotionID;
		this.emotionIntensity = emotionIntensity;
		this.target = target;
		this.angle = angle;
	}
	
	/**
	 * Sets every field from the arguments, with nothing defaulted.
	 */
	public ExpressionData(String sentence, String sentenceType,
			String emotionID, String emotionIntensity, String target, String angle, boolean usePantilt, boolean useRollBend, boolean useSound) {
		this.sentence = sentence;
		this.sentenceType = sentenceType;
		this.emotionID = emotionID;
		this.emotionIntensity = emotionIntensity;
		this.target = target;
		this.angle = angle;
		this.usePantilt = usePantilt;
		this.useRollbend = useRollBend;
		this.useSound = useSound;
	}
	
	public String getSentence() {
		return sentence;
	}

	public String getSentenceType() {
		return sentenceType;
	}

	public String getEmotionID() {
		return emotionID;
	}

	public String getEmotionIntensity() {
		return emotionIntensity;
	}

	public String getTarget() {
		return target;
	}

	public String getAngle() {
		return angle;
	}

	/**
	 * angle can change after construction; target cannot, since it has only a getter.
	 */
	public void setAngle(String angle) {
		this.angle = angle;
	}
	
	public boolean isUsePantilt() {
		return usePantilt;
	}

	public void setUsePantilt(boolean usePantilt) {
		this.usePantilt = usePantilt;
	}

	public boolean isUseRollbend() {
		return useRollbend;
	}

	public void setUseRollbend(boolean useRollbend) {
		this.useRollbend = useRollbend;
	}

	public boolean isUseSound() {
		return useSound;
	}

	public void setUseSound(boolean useSound) {
		this.useSound = useSound;
	}

	public void setSentence(String sentence) {
		this.sentence = sentence;
	}

	public void setSentenceType(String sentenceType) {
		this.sentenceType = sentenceType;
	}

	public void setEmotionID(String emotionID) {
		this.emotionID = emotionID;
	}

	public void setEmotionIntensity(String emotionIntensity) {
		this.emotionIntensity = emotionIntensity;
	}
	
	
}
