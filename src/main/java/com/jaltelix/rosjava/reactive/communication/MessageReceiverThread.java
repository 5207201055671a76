package com.jaltelix.rosjava.reactive.communication;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MessageReceiverThread extends Thread{
	private static final Logger logger = Logger.getLogger(MessageReceiverThread.class);
	
	private String                                    hostIPAddress;
	private int                                       openPort;
	private MessageManager                            messageManager;
	private MessageQueue                              receivingMessageQueue;
	private ServerSocket                              serverSocket;
	private Vector<MessageReceiverReaderThread>        receiverReaderVector;
	
	public MessageReceiverThread(String hostIPAddress, int openPort,
								 MessageQueue messageQueue,
								 MessageManager messageManager){
		/// 쓰레드 실행에 필요한 파라메터 설정
		this.hostIPAddress                    = hostIPAddress;
		this.openPort                         = openPort;
		this.receivingMessageQueue            = messageQueue;
		this.messageManager                   = messageManager;
		
		/// 생성된 수신 처리 쓰레드를 담고 있을 백터 생성
		receiverReaderVector = new Vector<MessageReceiverReaderThread>();
	}
	@Override
	public void run() {
		/// 파라메터로 지정된 포트에 대한 수신 소켓 생성(bind)
		if(openServerSocket()){
			/// 접속 요청을 받아 수신 처리 쓰레드를 생성
			acceptMessage();
		}
	}
	private boolean openServerSocket(){
		boolean openSuccess = false;
		try{
			/// 서버 소켓 생성
			serverSocket = new ServerSocket(openPort);
			openSuccess = true;
			logger.info("Receiver Started.. ("+hostIPAddress+":"+openPort+")");
		}catch (IOException e){
			logger.error("port("+openPort+") can't be used. Already used.");
		}
		return openSuccess;
	}
	private void acceptMessage(){
		MessageReceiverReaderThread receiverReaderThread;
		try{
			while(true){
				/// 수신 처리를 위한 쓰레드 생성
				receiverReaderThread = new MessageReceiverReaderThread(serverSocket.accept(),
				                                                        receivingMessageQueue,
				                                                        messageManager);
				/// 생성된 쓰레드 시작
				receiverReaderThread.start();
				
				/// 생성된 쓰레드를 백터에 집어 넣음
				receiverReaderVector.addElement(receiverReaderThread);
			}
		}catch (Exception e){
			logger.error("Error.."+e);
		}
	}
	
	public synchronized void stopRun(){
		MessageReceiverReaderThread receiverReaderThread;
		/// 수신 처리 쓰레드들을 중지 시킨다.
		while(!receiverReaderVector.isEmpty()){
			receiverReaderThread = receiverReaderVector.remove(0); 
			receiverReaderThread.stop();
			logger.trace("MessageReceiverReaderThread["+receiverReaderThread+"] stoped..");
		}
		
		try{
			logger.trace("serverSocket close..");
			/// 지정 포트에 대한 서버 소켓을 닫는다.
			serverSocket.close();
			
		}catch (IOException e){
			logger.error("Error.."+e);
			e.printStackTrace();
		}
	}
}
