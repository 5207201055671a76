/*
 * Holds one message for the socket layer and converts it to and from a five-field text form,
 * address#port#content#requestTag#responseTag. Reader threads build it from received text and then
 * overwrite the address with the peer's. The tag constructor rejects '#' because parsing splits on
 * it.
 */
package com.jaltelix.rosjava.reactive.communication;

import org.apache.log4j.Logger;

public class Message{
	private static final Logger logger = Logger.getLogger(Message.class);
	private static final int    MESSAGE_PIECE_COUNT = 5;
	private static final String MESSAGE_DELIMITER   = "#";
	private String ipAddress;
	private int    port;
	private String messageContent;
	private String requestTag;
	private String responseTag;
	
	public Message(){
	}
	
	/**
	 * 문자열로 표시되어 있는 메시지를 객체로 만들어서 반환한다. 
	 */
	public Message(String inputString){
		// Splits at the first four '#'; anything after the fourth, including further '#', becomes
		// the response tag. For example, "h#5000#hi#a#b#c" gives address h, port 5000, content hi,
		// request tag a and response tag b#c. Content holding a '#' shifts the later fields. With
		// fewer than four '#', indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException; a non-numeric port throws NumberFormatException.
		String[] pieces = new String[MESSAGE_PIECE_COUNT];
		int beginIndex = 0;
		int endIndex = inputString.indexOf(MESSAGE_DELIMITER, beginIndex);

		for(int inx=0; inx<MESSAGE_PIECE_COUNT-1; inx++){
			pieces[inx] = inputString.substring(beginIndex, endIndex);
			beginIndex  = endIndex+1;
			endIndex    = inputString.indexOf(MESSAGE_DELIMITER, beginIndex);
		}
		pieces[MESSAGE_PIECE_COUNT-1] = inputString.substring(beginIndex);

		this.ipAddress      = pieces[0];
		this.port           = Integer.parseInt(pieces[1]);
		this.messageContent = pieces[2];
		if(pieces[3]==null){
			requestTag = "";
		}else{
			requestTag = pieces[3];
		}
		if(pieces[4]==null){
			responseTag = "";
		}else{
			responseTag = pieces[4];
		}
	}

	/**
	 * 메시지 객체를 생성.
	 */
	public Message(String ipAddress, int port, String messageContent, String requestTag, String responseTag){
		// A null tag becomes an empty string. A tag containing '#' is logged and the constructor
		// returns at once, so that tag and any field after it stay null.
		this.ipAddress = ipAddress;
		this.port      = port;
		this.messageContent = messageContent;
		if(requestTag==null){
			this.requestTag = "";
		}else{
			if(requestTag.indexOf(MESSAGE_DELIMITER)!=-1){
				logger.error("request tag ["+requestTag+"] cannot have a "+MESSAGE_DELIMITER+"!");
				return;
			}
			this.requestTag = requestTag;
		}
		if(responseTag==null){
			this.responseTag = "";
		}else{
			if(responseTag.indexOf(MESSAGE_DELIMITER)!=-1){
				logger.error("response tag ["+responseTag+"] cannot have a"+MESSAGE_DELIMITER+"!");
				return;
			}
			this.responseTag = responseTag;
		}
	}
	public final void setIpAddress(String ipAddress){
		this.ipAddress = ipAddress;
	}
	public final void setPort(int port){
		this.port = port;
	}
	public final String getIpAddress(){
		return ipAddress;
	}
	public final int getPort(){
		return port;
	}
	public final String getMessageContent(){
		return messageContent;
	}
	public final String getRequestTag(){
		return requestTag;
	}
	public final String getResponseTag(){
		return responseTag;
	}
	public boolean isEmpty(){
		// True only for the state the no-argument constructor leaves; any set field, even an
		// empty-string tag, makes it false.
		if( ipAddress == null && port == 0 && messageContent == null && requestTag == null && responseTag == null ){
			return true;
		}
		return false;
	}
	
	@Override
	public String toString(){
		// Nulls are written back into the fields as empty strings, so calling toString changes the
		// object and isEmpty() returns false afterwards. For example, address "h", port 5000,
		// content "hi" and tags null and "ok" give "h#5000#hi##ok".
		ipAddress      = (ipAddress==null)?"":ipAddress;
		messageContent = (messageContent==null)?"":messageContent;
		requestTag     = (requestTag==null)?"":requestTag;
		responseTag    = (responseTag==null)?"":responseTag;
		return ipAddress + MESSAGE_DELIMITER 
		               + port + MESSAGE_DELIMITER 
		               + messageContent + MESSAGE_DELIMITER 
		               + requestTag + MESSAGE_DELIMITER 
		               + responseTag ;
	}
}
