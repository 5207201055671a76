package com.jaltelix.rosjava.data.speech;

/**
 * 응답 데이터
 *
 */
public class SpeechData {
	/** 응답 아이디 */
	private String id;
	/** 응답 종류 */
	private String sentenceType;
	/** 감정 아이디 */
	private String emotionId;
	/** 응답 길이(ms) */
	private String expressionLength;
	/** 녹음된 응답 아이디 */
	private String recordedSentenceID;
	/** 녹음된 응답 위치 */
	private String wavPosition;
	/** 오디오 출력 문장 */
	private String template;
	/** 확률적인 응답 데이터인지 여부 및 현재 응답에 대한 확률 */
	private String probability;
	/** 다음 응답 아이디 - 없을 시 사용자 응답을 대기 */
	private String next;
	/** 정답 - 사용자 응답교 일치 여부 판단에 사용 예상 */
	private String answer;
	
	/** 현재 응답이 확률적인 응답 데이터일 경우 선택됐는지 여부 */
	private boolean isSelected;
	
	
	/**
	 * 
	 * @param id
	 * @param sentenceType
	 * @param emotionId
	 * @param expressionLength
	 * @param recordedSentenceID
	 * @param wavPosition
	 * @param template
	 * @param probability
	 */
	public SpeechData(String id, String sentenceType, String emotionId,
			String expressionLength, String recordedSentenceID,
			String wavPosition, String template, String probability) {
		// next, answer and isSelected are not constructor arguments. next and answer stay null
		// until their setters are called.
		this.id = id;
		this.sentenceType = sentenceType;
		this.emotionId = emotionId;
		this.expressionLength = expressionLength;
		this.recordedSentenceID = recordedSentenceID;
		this.wavPosition = wavPosition;
		this.template = template;
		this.probability = probability;
	}

	
	public String getId() {
		return id;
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


	public String getRecordedSentenceID() {
		return recordedSentenceID;
	}


	public String getWavPosition() {
		return wavPosition;
	}


	public String getTemplate() {
		return template;
	}


	public void clearTemplate() {
		// The template becomes a single period, not null or empty.
		this.template = ".";
	}
	
	/**
	 * Probability is kept as text. The containers parse it with Integer.parseInt both when summing
	 * and when picking.
	 */
	public String getProbability() {
		return probability;
	}
	
	
	public String getNext() {
		return next;
	}


	public void setNext(String next) {
		this.next = next;
	}


	public String getAnswer() {
		// An answer of "0" stands for this entry's own id, so the id is returned instead. A null
		// answer is returned as null.
		if("0".equals(answer))
			return id;
		return answer;
	}


	public void setAnswer(String answer) {
		this.answer = answer;
	}


	public boolean isSelected() {
		return isSelected;
	}
	
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}


	@Override
	public String toString() {
		// Every field except isSelected is printed, one per line, each line ending with a newline.
		StringBuilder sb = new StringBuilder();
		sb.append("id" + " : " + id).append("\n");
		sb.append("sentenceType" + " : " + sentenceType).append("\n");
		sb.append("emotionId" + " : " + emotionId).append("\n");
		sb.append("expressionLength" + " : " + expressionLength).append("\n");
		sb.append("recordedSentenceID" + " : " + recordedSentenceID).append("\n");
		sb.append("wavPosition" + " : " + wavPosition).append("\n");
		sb.append("template" + " : " + template).append("\n");
		sb.append("probability" + " : " + probability).append("\n");
		sb.append("next" + " : " + next).append("\n");
		sb.append("answer" + " : " + answer).append("\n");
		return sb.toString();
	}
}
