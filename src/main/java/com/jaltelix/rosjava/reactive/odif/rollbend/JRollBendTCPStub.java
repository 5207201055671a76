package com.jaltelix.rosjava.reactive.odif.rollbend;

import com.jaltelix.rosjava.reactive.device.CirAPIDefinition;
import com.jaltelix.rosjava.reactive.device.ClientSession;
import com.jaltelix.rosjava.reactive.device.DeviceDefinition;
import com.jaltelix.rosjava.reactive.device.protocol.MessageReceiver;
import com.jaltelix.rosjava.reactive.device.protocol.MessageSender;
import com.jaltelix.rosjava.reactive.device.protocol.Packetbody;
import com.jaltelix.rosjava.reactive.device.protocol.Packetheader;

import java.io.IOException;

public class JRollBendTCPStub implements JRollBend {
	
	private static final String DEVICE_FRIENDLY_NAME = "RollBend";
	private ClientSession session;
	private MessageSender sender;
	private MessageReceiver receiver;
	
	String javaDeviceServerIP = "127.0.0.1";
	int javaDeviceServerPort = 5000;
	
	public JRollBendTCPStub(){}
	
	public JRollBendTCPStub(String ip, int port){
		this.javaDeviceServerIP = ip;
		this.javaDeviceServerPort = port;
	}
	
	/**
	 * Call this first. The sender and receiver are taken from the session only after connect
	 * returns, so if connect throws they are not reassigned.
	 */
	public void open() throws IOException{
		this.session = new ClientSession();
		this.session.connect(javaDeviceServerIP, javaDeviceServerPort);
		this.sender = this.session.getMessageSender();
		this.receiver = this.session.getMessageReceiver();
	}
	
	/**
	 * The request is header-only, with no datatype, count or body. The reply header is read first
	 * so that the stream sits at the payload, which is then read at the fixed GETPOSITION data
	 * size and parsed.
	 */
	public JRollBendPosition getPosition() {
		Packetheader reqh = Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_ROLLBEND);
		reqh.setCommand(DeviceDefinition.ROLLBEND_GETPOSITION);
		try {
			this.sender.send(reqh);
			this.receiver.readHeader();
			byte[] buffer = this.receiver.read(DeviceDefinition.ROLLBEND_GETPOSITION_DATA_SIZE);
			JRollBendPosition data = JRollBendPosition.createData(buffer);
			return data;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a caught IOException, so callers must be ready for a null position.
		return null;
	}

	/**
	 * The body holds six ints in a fixed order: ID, speed and position for the first motor, then
	 * the same three for the second.
	 */
	public int move2MotorSync(int motorID1, int motorSpeed1,
			int motorPosition1, int motorID2, int motorSpeed2,
			int motorPosition2) {
		Packetheader reqh = Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_ROLLBEND);
		reqh.setCommand(DeviceDefinition.ROLLBEND_MOVE2MOTOR_SYNC);
		reqh.setDatatype(CirAPIDefinition.DATA_TYPE_INT);
		// The header's datatype and count must match the body: here 6 int values.
		reqh.setDatacount(6);
		Packetbody reqb = Packetbody.newPacket(CirAPIDefinition.DATA_TYPE_INT, 6);
		reqb.putInteger(motorID1);
		reqb.putInteger(motorSpeed1);
		reqb.putInteger(motorPosition1);
		reqb.putInteger(motorID2);
		reqb.putInteger(motorSpeed2);
		reqb.putInteger(motorPosition2);
		try {
			this.sender.send(reqh, reqb);
			Packetheader resh = this.receiver.readHeader();
			// Returns the error number from the device's reply header; the local -1 below is used
			// only for I/O failures.
			return resh.getErrono();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Single-motor form of the sync move: three ints.
	 */
	public int moveMotor(int motorID, int motorSpeed, int motorPosition) {
		Packetheader reqh = Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_ROLLBEND);
		reqh.setCommand(DeviceDefinition.ROLLBEND_MOVE_MOTOR);
		reqh.setDatatype(CirAPIDefinition.DATA_TYPE_INT);
		reqh.setDatacount(3);
		Packetbody reqb = Packetbody.newPacket(CirAPIDefinition.DATA_TYPE_INT, 3);
		reqb.putInteger(motorID);
		reqb.putInteger(motorSpeed);
		reqb.putInteger(motorPosition);
		try {
			this.sender.send(reqh, reqb);
			Packetheader resh = this.receiver.readHeader();
			return resh.getErrono();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * The whole body holds doubles, so the int speed is sent as a double; a speed of 10 goes out as
	 * 10.0.
	 */
	public int moveToAbsolutePosition(double degreeRoll, double degreeBend,
			int speed) {
		Packetheader reqh = Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_ROLLBEND);
		reqh.setCommand(DeviceDefinition.ROLLBEND_MOVE_ABSOLUTE_POSITION);
		reqh.setDatatype(CirAPIDefinition.DATA_TYPE_DOUBLE);
		reqh.setDatacount(3);
		Packetbody reqb = Packetbody.newPacket(CirAPIDefinition.DATA_TYPE_DOUBLE, 3);
		reqb.putDouble(degreeRoll);
		reqb.putDouble(degreeBend);
		reqb.putDouble(speed);
		try {
			this.sender.send(reqh, reqb);
			Packetheader resh = this.receiver.readHeader();
			return resh.getErrono();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * The homing request carries a body of one int, the speed.
	 */
	public int moveToHome(int speed) {
		Packetheader reqh = Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_ROLLBEND);
		reqh.setCommand(DeviceDefinition.ROLLBEND_MOVETOHOME);
		reqh.setDatatype(CirAPIDefinition.DATA_TYPE_INT);
		reqh.setDatacount(1);
		Packetbody reqb = Packetbody.newPacket(CirAPIDefinition.DATA_TYPE_INT, 1);
		reqb.putInteger(speed);
		
		try {
			this.sender.send(reqh, reqb);
			Packetheader resh = this.receiver.readHeader();
			return resh.getErrono();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Same body layout as the absolute move; only the command code differs.
	 */
	public int moveToRelativePosition(double degreeRoll, double degreeBend,
			int speed) {
		Packetheader reqh = Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_ROLLBEND);
		reqh.setCommand(DeviceDefinition.ROLLBEND_MOVETO_RELATIVE_POSITION);
		reqh.setDatatype(CirAPIDefinition.DATA_TYPE_DOUBLE);
		reqh.setDatacount(3);
		Packetbody reqb = Packetbody.newPacket(CirAPIDefinition.DATA_TYPE_DOUBLE, 3);
		reqb.putDouble(degreeRoll);
		reqb.putDouble(degreeBend);
		reqb.putDouble(speed);
		try {
			this.sender.send(reqh, reqb);
			Packetheader resh = this.receiver.readHeader();
			return resh.getErrono();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * off, on and stop send header-only requests, with no datatype, count or body, and return the
	 * reply header's error number.
	 */
	public int off() {
		Packetheader reqh = Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_ROLLBEND);
		reqh.setCommand(DeviceDefinition.ROLLBEND_OFF);
		try {
			this.sender.send(reqh);
			Packetheader resh = this.receiver.readHeader();
            return resh.getErrono();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public int on() {
		Packetheader reqh = Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_ROLLBEND);
		reqh.setCommand(DeviceDefinition.ROLLBEND_ON);
		try {
			this.sender.send(reqh);
			Packetheader resh = this.receiver.readHeader();
			return resh.getErrono();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public int stop() {
		Packetheader reqh = Packetheader.newPacket();
		reqh.setDevice(DeviceDefinition.DEVICE_ROLLBEND);
		reqh.setCommand(DeviceDefinition.ROLLBEND_STOP);
		try {
			this.sender.send(reqh);
			Packetheader resh = this.receiver.readHeader();
            return resh.getErrono();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Ends the session that open() created; the sender and receiver come from that session.
	 */
	public void close(){
		this.session.close();
	}

	/**
	 * The body is empty, so checkError is neither read nor written.
	 */
	@Override
	public void detectingError(short[] checkError) {
		
	}
	
	/**
	 * Manual run against the default local server. It connects, waits 2000 ms, then moves bend to
	 * -2, then -5, then back to 0, each at speed 10 with roll held at 0. It waits 2000 ms between
	 * moves.
	 */
	public static void main(String[] args) {
		JRollBend rollBend = new JRollBendTCPStub();
		try{
			rollBend.open();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			rollBend.moveToAbsolutePosition(0, -2, 10);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			rollBend.moveToAbsolutePosition(0, -5, 10);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			rollBend.moveToAbsolutePosition(0, 0, 10);
			rollBend.close();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			rollBend.close();
		}
	}
}
