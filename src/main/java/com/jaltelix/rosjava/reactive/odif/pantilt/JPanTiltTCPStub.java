/*
 * Client for the pan-tilt device over a TCP session. open connects a ClientSession to the device
 * server and keeps its sender and receiver, and each command then sends one request and reads one
 * reply through them. A request is a Packetheader naming DEVICE_PANTILT and a command code;
 * commands with arguments add a Packetbody whose data type and count match the header. Each
 * command reads the reply header right after sending, so it relies on that reply being the next
 * thing on the stream. open must run before any command or close, because session, sender and
 * receiver stay null until then.
 */
package com.jaltelix.rosjava.reactive.odif.pantilt;

import com.jaltelix.rosjava.reactive.device.CirAPIDefinition;
import com.jaltelix.rosjava.reactive.device.ClientSession;
import com.jaltelix.rosjava.reactive.device.DeviceDefinition;
import com.jaltelix.rosjava.reactive.device.protocol.MessageReceiver;
import com.jaltelix.rosjava.reactive.device.protocol.MessageSender;
import com.jaltelix.rosjava.reactive.device.protocol.Packetbody;
import com.jaltelix.rosjava.reactive.device.protocol.Packetheader;

import java.io.IOException;

public class JPanTiltTCPStub implements JPanTilt{
	/**
	 * Set by open. The sender and receiver below come from this session, and close shuts it.
	 */
	private ClientSession session;
	private MessageSender sender;
	private MessageReceiver receiver;
	
	/**
	 * Default endpoint used by the no-argument constructor; the two-argument constructor replaces
	 * both values.
	 */
	String javaDeviceServerIP="127.0.0.1";
	int javaDeviceServerPort=5000;
	
	public JPanTiltTCPStub(){
		
	}

	public JPanTiltTCPStub(String ip, int port){
		javaDeviceServerIP=ip;
		javaDeviceServerPort=port;
	}

	@Override
	public void open() throws IOException{
		session=new ClientSession();
		session.connect(javaDeviceServerIP, javaDeviceServerPort);
		sender=session.getMessageSender();
		receiver=session.getMessageReceiver();
	}
	
	/**
	 * Sends a header-only request, reads and discards the reply header, then reads exactly
	 * PANTILT_GETPOSITION_DATA_SIZE bytes and decodes them with JPanTiltPosition.createData.
	 * Returns null when the exchange throws IOException.
	 */
	@Override
	public JPanTiltPosition getPosition(){
		Packetheader reqh=Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_PANTILT);
		reqh.setCommand(DeviceDefinition.PANTILT_GETPOSITION);
		
		try {
			sender.send(reqh);
			// The header has to be consumed first so that the next read starts at the position
			// payload.
			receiver.readHeader();
			byte[] buffer=receiver.read(DeviceDefinition.PANTILT_GETPOSITION_DATA_SIZE);
			JPanTiltPosition pos=JPanTiltPosition.createData(buffer);
			return pos;
		} catch (IOException e) { e.printStackTrace(); }
		return null;
	}

	/**
	 * Sends six ints in a fixed order: id, speed and position of the first motor, then the same
	 * for the second. The body count of 6 must equal the header count. Returns the reply header's
	 * errono, or -1 after an IOException.
	 */
	@Override
	public int move2MotorSync(int motorID1, int motorSpeed1,int motorPosition1, int motorID2, int motorSpeed2, int motorPosition2) {
		Packetheader reqh=Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_PANTILT);
		reqh.setCommand(DeviceDefinition.PANTILT_MOVE2MOTOR_SYNC);
		reqh.setDatatype(CirAPIDefinition.DATA_TYPE_INT);
		reqh.setDatacount(6);
		Packetbody reqb=Packetbody.newPacket(CirAPIDefinition.DATA_TYPE_INT, 6);
		reqb.putInteger(motorID1);
		reqb.putInteger(motorSpeed1);		
		reqb.putInteger(motorPosition1);		
		reqb.putInteger(motorID2);		
		reqb.putInteger(motorSpeed2);		
		reqb.putInteger(motorPosition2);		
		try {
			sender.send(reqh,reqb);
			Packetheader resh=receiver.readHeader();
			return resh.getErrono();
		} catch (IOException e) { e.printStackTrace(); }
		return -1;
	}
	/**
	 * Same exchange as move2MotorSync, with three ints: id, speed, position.
	 */
	@Override
	public int moveMotor(int motorID, int motorSpeed, int motorPosition) {
		Packetheader reqh=Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_PANTILT);
		reqh.setCommand(DeviceDefinition.PANTILT_MOVE_MOTOR);
		reqh.setDatatype(CirAPIDefinition.DATA_TYPE_INT);
		reqh.setDatacount(3);
		Packetbody reqb=Packetbody.newPacket(CirAPIDefinition.DATA_TYPE_INT, 3);
		reqb.putInteger(motorID);
		reqb.putInteger(motorSpeed);		
		reqb.putInteger(motorPosition);		
		try {
			sender.send(reqh,reqb);
			Packetheader resh=receiver.readHeader();
			return resh.getErrono();
		} catch (IOException e) { e.printStackTrace(); }
		return -1;
	}
	/**
	 * Sends nothing and always returns 0.
	 */
	@Override
	public int moveToABSALL(int panAngle, int tiltAngle, int xtionAngle,int panSpeed, int tiltSpeed, int xtionSpeed) {
		return 0;
	}

	/**
	 * The int speed is widened so all three body values share DATA_TYPE_DOUBLE; for example, speed
	 * 10 goes out as 10.0. Returns the reply's errono, or -1 on IOException.
	 */
	@Override
	public int moveToAbsolutePosition(double degreeleftright, double degreeupdown, int speed) {
		Packetheader reqh=Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_PANTILT);
		reqh.setCommand(DeviceDefinition.PANTILT_MOVE_ABSOLUTE_POSITION);
		// DATA_TYPE_DOUBLE goes with putDouble bodies and DATA_TYPE_INT with putInteger bodies in
		// every command here.
		reqh.setDatatype(CirAPIDefinition.DATA_TYPE_DOUBLE);
		reqh.setDatacount(3);
		Packetbody reqb=Packetbody.newPacket(CirAPIDefinition.DATA_TYPE_DOUBLE, 3);
		reqb.putDouble(degreeleftright);
		reqb.putDouble(degreeupdown);
		reqb.putDouble(speed);		
		try {
			sender.send(reqh,reqb);
			Packetheader resh=receiver.readHeader();
			return resh.getErrono();
		} catch (IOException e) { e.printStackTrace(); }
		return -1;
	}

	/**
	 * The body is a single int, the speed.
	 */
	@Override
	public int moveToHome(int speed) {
		Packetheader reqh=Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_PANTILT);
		reqh.setCommand(DeviceDefinition.PANTILT_MOVETOHOME);
		reqh.setDatatype(CirAPIDefinition.DATA_TYPE_INT);
		reqh.setDatacount(1);
		Packetbody reqb=Packetbody.newPacket(CirAPIDefinition.DATA_TYPE_INT, 1);
		reqb.putInteger(speed);
		try {
			sender.send(reqh,reqb);
			Packetheader resh=receiver.readHeader();
			return resh.getErrono();
		} catch (IOException e) { e.printStackTrace(); }
		return -1;
	}

	/**
	 * Same double body layout as moveToAbsolutePosition, sent under the relative-move command
	 * code.
	 */
	@Override
	public int moveToRelativePosition(double degreeleftright, double degreeupdown, int speed) {
		Packetheader reqh=Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_PANTILT);
		reqh.setCommand(DeviceDefinition.PANTILT_MOVETO_RELATIVE_POSITION);
		reqh.setDatatype(CirAPIDefinition.DATA_TYPE_DOUBLE);
		reqh.setDatacount(3);
		Packetbody reqb=Packetbody.newPacket(CirAPIDefinition.DATA_TYPE_DOUBLE, 3);
		reqb.putDouble(degreeleftright);
		reqb.putDouble(degreeupdown);
		reqb.putDouble(speed);	
		try {
			sender.send(reqh,reqb);
			Packetheader resh=receiver.readHeader();
			return resh.getErrono();
		} catch (IOException e) { e.printStackTrace(); }
		return -1;
	}

	/**
	 * off, on and stop send a header with no data type, count or body, and return the reply's
	 * errono, or -1 on IOException.
	 */
	@Override
	public int off() {
		Packetheader reqh=Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_PANTILT);
		reqh.setCommand(DeviceDefinition.PANTILT_OFF);
		try{
			sender.send(reqh);
			Packetheader resh=receiver.readHeader();
			return resh.getErrono();
		} catch (IOException e) { e.printStackTrace(); }
		return -1;
	}

	@Override
	public int on() {
		Packetheader reqh=Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_PANTILT);
		reqh.setCommand(DeviceDefinition.PANTILT_ON);
		try{
			sender.send(reqh);
			Packetheader resh=receiver.readHeader();
			return resh.getErrono();
		} catch (IOException e) { e.printStackTrace(); }
		return -1;
	}

	@Override
	public int stop() {
		Packetheader reqh=Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_PANTILT);
		reqh.setCommand(DeviceDefinition.PANTILT_STOP);
		try{
			sender.send(reqh);
			Packetheader resh=receiver.readHeader();
			return resh.getErrono();
		} catch (IOException e) { e.printStackTrace(); }
		return -1;
	}
	
	/**
	 * Throws NullPointerException if open was never called, since session is assigned only there.
	 */
	@Override
	public void close() {
		session.close();
	}
	/**
	 * detectingError, emergencyStop and emergencyRelease do nothing here and send no request.
	 */
	@Override
	public void detectingError(short[] errorCode) {
		
	}
	
	@Override
	public void emergencyStop() {
		
	}
	@Override
	public void emergencyRelease() {
		
	}
	public static void main(String args[]){
		JPanTilt panTilt=new JPanTiltTCPStub();
		try {
			panTilt.open();
			System.out.println("open");
			panTilt.moveToAbsolutePosition(0, 0, 10);
			System.out.println("move 1");
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			panTilt.moveToAbsolutePosition(0, -10, 10);
			System.out.println("move 2");
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			panTilt.moveToAbsolutePosition(0, -20, 10);
			System.out.println("move 3");
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			panTilt.moveToAbsolutePosition(0, 0, 10);
			System.out.println("home");
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			panTilt.close();
			System.out.println("close");
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			panTilt.close();
		}
	}
}
