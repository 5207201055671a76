/*
 * Runs each device stub as a ROS node against the test robot. It checks three things: the command
 * messages each stub publishes, the results it builds from scripted service answers, and the
 * latest data it reads from topics. Command checks go through sent(), which notes the last message
 * on the topic, runs the call, and waits for a different message. Query checks script the robot's
 * next answer first and then call the stub. Input checks publish on data topics and poll until
 * each stub's latest data matches, since delivery is asynchronous.
 */
package com.jaltelix.rosjava.reactive;

import static com.jaltelix.rosjava.StandInRobot.*;
import static org.junit.Assert.*;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.reactive.idif.touchbutton.JTouchButtonRosStub;
import com.jaltelix.rosjava.reactive.idif.ultrasonic.JUltrasonicRosStub;
import com.jaltelix.rosjava.reactive.idif.ultrasonic.JUltrasonicSimulatorRosStub;
import com.jaltelix.rosjava.reactive.idif.wheelencoder.JWheelEncoderData;
import com.jaltelix.rosjava.reactive.idif.wheelencoder.JWheelEncoderRosStub;
import com.jaltelix.rosjava.reactive.idif.wheelencoder.JWheelEncoderSimulatorRosStub;
import com.jaltelix.rosjava.reactive.odif.arm.JArmRosStub;
import com.jaltelix.rosjava.reactive.odif.led.JLightEmittingDiodeROSStub;
import com.jaltelix.rosjava.reactive.odif.pantilt.JPanTiltPosition;
import com.jaltelix.rosjava.reactive.odif.pantilt.JPanTiltRosStub;
import com.jaltelix.rosjava.reactive.odif.rollbend.JRollBendPosition;
import com.jaltelix.rosjava.reactive.odif.rollbend.JRollBendRosStub;
import com.jaltelix.rosjava.reactive.odif.wheel.JWheelRosStub;
import com.jaltelix.rosjava.reactive.simulator.JSimulatorHumanRosStub;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class DeviceRosStubsTest {

	@BeforeClass
	public static void robotUp() {
		robot();
	}

	/**
	 * Returns the fields of the message that the command publishes, without its type name.
	 * messageOf polls every 50 ms for up to 10 s for a message other than the one seen before.
	 */
	private static String sent(String topic, Runnable command) throws Exception {
		return fields(messageOf(topic, command));
	}

	@Test
	public void arm() throws Exception {
		final JArmRosStub arm = new JArmRosStub("arm_test");
		RosNodeExecutor.execute(arm);
		String topic = "/DeviceNode/Arm/commands";
		assertEquals("{command=ARM_ON}", sent(topic, () -> arm.on(0)));
		assertEquals("{command=ARM_MOVE_TO_HOME, motorid=[1]}", sent(topic, () -> arm.moveToHome(1)));
		// Arm angles and speeds go out as integers cut toward zero: 10.7 becomes 10, -20.2 becomes
		// -20, and 40.5 becomes 40.
		assertEquals("{angles=[10, -20, 30], command=ARM_MOVE_TO_POSITION_ALL, motorid=[1], speeds=[40]}",
				sent(topic, () -> arm.moveToPositionAll(1, new double[] { 10.7, -20.2, 30 }, 40.5)));
		// Here each axis gets its own speed, so speeds holds three values, one per angle.
		assertEquals("{angles=[1, 2, 3], command=ARM_MOVE_TO_POSITION_WITH_AXIS_SPEED, motorid=[0], speeds=[4, 5, 6]}",
				sent(topic, () -> arm.moveToPositionwithAxisSpeed(0, new double[] { 1, 2, 3 }, new double[] { 4, 5, 6 })));
		// Both arms share one message with six angles and one speed, and it carries no motorid.
		assertEquals("{angles=[1, 2, 3, 4, 5, 6], command=ARM_MOVE_TO_POSITION_ALL_BOTH, speeds=[9]}",
				sent(topic, () -> arm.moveBothArmToPositionAll(new double[] { 1, 2, 3, 4, 5, 6 }, 9)));
		assertEquals("{command=ARM_EMERGENCY_STOP}", sent(topic, () -> arm.emergencyStop()));

		// The answer's dParams come back as the position array in the same order.
		robot().command("answer /DeviceNode/ArmDataService dParams=1.5,2,3,4,5,-6");
		assertArrayEquals(new double[] { 1.5, 2, 3, 4, 5, -6 }, arm.getArmPosition(0), 0);
		short[] codes = new short[6];
		// 65537 comes back as 1 because the codes are stored as short, which keeps the low 16
		// bits: 65537 = 65536 + 1.
		robot().command("answer /DeviceNode/ArmErrorService iParams=0,1,2,3,4,65537");
		arm.detectingError(codes);
		assertArrayEquals(new short[] { 0, 1, 2, 3, 4, 1 }, codes);
		// A failed service sets every entry to -1, overwriting the codes from the previous call.
		robot().command("fail /DeviceNode/ArmErrorService");
		arm.detectingError(codes);
		assertArrayEquals(new short[] { -1, -1, -1, -1, -1, -1 }, codes);
	}

	@Test
	public void wheel() throws Exception {
		final JWheelRosStub wheel = new JWheelRosStub("wheel_test");
		RosNodeExecutor.execute(wheel);
		// Commands are published only after the node has started.
		wheel.waitOnStart();
		String topic = "/DeviceNode/Wheel/commands";
		assertEquals("{command=WHEEL_ON}", sent(topic, () -> wheel.on()));
		// Velocities go out as doubles. moveToDeltaXYTheta puts x, y and theta in iparams and the
		// speed 32.0 in dparams.
		assertEquals("{command=WHEEL_MOVE_BY_VELOCITY_XYT, dparams=[350.0, 0.0, -50.0]}", sent(topic, () -> wheel.moveByVelocityXYT(350, 0, -50)));
		assertEquals("{command=WHEEL_MOVE_TO_DELTA_XYTHETA, dparams=[32.0], iparams=[500, -500, 45]}",
				sent(topic, () -> wheel.moveToDeltaXYTheta(500, -500, 45, 32.0)));
		// waitmoveToDeltaFinished blocks, so it runs on its own thread. A response of -99 must not
		// end it, while 7 ends it and is returned.
		FutureTask<Integer> finished = new FutureTask<Integer>(() -> wheel.waitmoveToDeltaFinished());
		new Thread(finished).start();
		Thread.sleep(300);
		robot().command("pub /DeviceNode/Wheel/response cir_msgs/Device_Wheel_Msg iParams=-99");
		Thread.sleep(300);
		assertFalse(finished.isDone());
		robot().command("pub /DeviceNode/Wheel/response cir_msgs/Device_Wheel_Msg iParams=7");
		assertEquals(7, (int) finished.get(5, TimeUnit.SECONDS));
		// A response that comes before the wait still ends it.
		wheel.moveToDeltaX(100, 10.0);
		// The response is given 300 ms to arrive before the wait even starts.
		robot().command("pub /DeviceNode/Wheel/response cir_msgs/Device_Wheel_Msg iParams=8");
		Thread.sleep(300);
		FutureTask<Integer> early = new FutureTask<Integer>(() -> wheel.waitmoveToDeltaFinished());
		new Thread(early).start();
		assertEquals(8, (int) early.get(5, TimeUnit.SECONDS));

		short[] codes = new short[9];
		// Self diagnosis fills all nine codes from the answer, in order.
		robot().command("answer /DeviceNode/WheelErrorService iParams=1,2,3,4,5,6,7,8,9");
		wheel.selfDiagnosis(codes);
		assertArrayEquals(new short[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, codes);
	}

	@Test
	public void panTilt() throws Exception {
		final JPanTiltRosStub p = new JPanTiltRosStub("pantilt_test");
		RosNodeExecutor.execute(p);
		String topic = "/DeviceNode/Pantilt/commands";
		assertEquals("{command=PANTILT_ON}", sent(topic, () -> p.on()));
		assertEquals("{command=PANTILT_MOVE_TO_HOME, speeds=[5]}", sent(topic, () -> p.moveToHome(5)));
		// Absolute angles keep their fractions, as in 12.5.
		assertEquals("{angles=[12.5, -3.0], command=PANTILT_MOVE_ABSOLUTE_POSITION, speeds=[10]}", sent(topic, () -> p.moveToAbsolutePosition(12.5, -3, 10)));
		// Relative angles are cut to whole degrees: 12.7 becomes 12.0 and -3.2 becomes -3.0.
		assertEquals("{angles=[12.0, -3.0], command=PANTILT_MOVE_TO_RELATIVE_POSITION, speeds=[10]}", sent(topic, () -> p.moveToRelativePosition(12.7, -3.2, 10)));
		// The arguments are id, speed and angle for each motor. (1, 3, 5) and (2, 4, 6) give
		// motorid [1, 2], speeds [3, 4] and angles [5, 6].
		assertEquals("{angles=[5.0, 6.0], command=PANTILT_MOVE2MOTOR_SYNC, motorid=[1, 2], speeds=[3, 4]}", sent(topic, () -> p.move2MotorSync(1, 3, 5, 2, 4, 6)));
		// The three values are read as left-right, up-down and xtion tilt degrees, in that order.
		robot().command("answer /DeviceNode/PantiltDataService dParams=10.5,-3,7");
		JPanTiltPosition pos = p.getPosition();
		assertEquals(10.5, pos.getDegreeLeftRight(), 0);
		assertEquals(-3, pos.getDegreeUpDown(), 0);
		assertEquals(7, pos.getXtionTilt(), 0);
		short[] codes = new short[3];
		robot().command("answer /DeviceNode/PantiltErrorService iParams=4,5,6");
		p.detectingError(codes);
		assertArrayEquals(new short[] { 4, 5, 6 }, codes);
	}

	@Test
	public void rollBend() throws Exception {
		final JRollBendRosStub r = new JRollBendRosStub("rollbend_test");
		RosNodeExecutor.execute(r);
		String topic = "/DeviceNode/Rollbend/commands";
		assertEquals("{command=ROLLBEND_ON}", sent(topic, () -> r.on()));
		assertEquals("{command=ROLLBEND_OFF}", sent(topic, () -> r.off()));
		assertEquals("{command=ROLLBEND_STOP}", sent(topic, () -> r.stop()));
		// Roll-bend angles keep fractions, while the speed is an integer.
		assertEquals("{angles=[1.5, -2.0], command=ROLLBEND_MOVE_TO_RELATIVE_POSITION, speeds=[20]}", sent(topic, () -> r.moveToRelativePosition(1.5, -2, 20)));
		assertEquals("{angles=[5.0, 6.0], command=ROLLBEND_MOVE2MOTOR_SYNC, motorid=[1, 2], speeds=[3, 4]}", sent(topic, () -> r.move2MotorSync(1, 3, 5, 2, 4, 6)));
		// The arguments to moveMotor(7, 8, 9) are id, speed and angle.
		assertEquals("{angles=[9.0], command=ROLLBEND_MOVE_MOTOR, motorid=[7], speeds=[8]}", sent(topic, () -> r.moveMotor(7, 8, 9)));
		assertEquals("{angles=[0.0, -5.0], command=ROLLBEND_MOVE_ABSOLUTE_POSITION, speeds=[10]}", sent(topic, () -> r.moveToAbsolutePosition(0, -5, 10)));
		// -2 is read as the roll and 5 as the bend.
		robot().command("answer /DeviceNode/RollbendDataService dParams=-2,5");
		JRollBendPosition pos = r.getPosition();
		assertEquals(-2, pos.getDegreeRoll(), 0);
		assertEquals(5, pos.getDegreeBend(), 0);
		short[] codes = new short[2];
		robot().command("answer /DeviceNode/RollbendErrorService iParams=8,9");
		r.detectingError(codes);
		assertArrayEquals(new short[] { 8, 9 }, codes);
	}

	@Test
	public void led() throws Exception {
		final JLightEmittingDiodeROSStub led = new JLightEmittingDiodeROSStub("led_test");
		RosNodeExecutor.execute(led);
		// onRGB(1, 50, 255, 0, 10) fills id, bright, red, green and blue. The message text lists
		// its fields alphabetically.
		assertEquals("{blue=10, bright=50, command=on, green=0, id=1, red=255}", sent("/DeviceNode/LED/commands", () -> led.onRGB(1, 50, 255, 0, 10)));
	}

	@Test
	public void inputDevicesReadTheirLatestData() throws Exception {
		final JTouchButtonRosStub touch = new JTouchButtonRosStub("touch_test");
		final JUltrasonicRosStub ultra = new JUltrasonicRosStub();
		final JUltrasonicSimulatorRosStub ultraSimul = new JUltrasonicSimulatorRosStub();
		final JWheelEncoderRosStub encoder = new JWheelEncoderRosStub("encoder_test");
		final JWheelEncoderSimulatorRosStub encoderSimul = new JWheelEncoderSimulatorRosStub();
		for (org.ros.node.NodeMain node : Arrays.asList(touch, ultra, ultraSimul, encoder, encoderSimul))
			RosNodeExecutor.execute(node);
		// Each stub is opened after its node runs and before any data is published.
		touch.open();
		ultra.open();
		ultraSimul.open();
		encoder.open();
		encoderSimul.open();

		// Five published values are read as six: the first four are kept and the rest are 0, so
		// the 9 in fifth place is not seen.
		robot().command("pub /DeviceNode/TouchButton/data cir_msgs/Device_Touch_Msg param=1,0,1,0,9");
		waitUntil(() -> Arrays.equals(new int[] { 1, 0, 1, 0, 0, 0 }, touch.readData().getData()));
		robot().command("answer /DeviceNode/TouchErrorService iParams=3");
		// The argument 2 goes out as the request's command, and the answer's iParams value 3 is
		// returned.
		assertEquals(3, touch.detectingError(2));
		assertEquals("cir_msgs.Device_Error_SrvRequest {command=2}", robot().lastRequest("/DeviceNode/TouchErrorService").toString());

		// Ultrasonic data keeps the published length: three values on the device topic and two on
		// the simulator topic.
		robot().command("pub /DeviceNode/UltraSonic/data cir_msgs/Device_Ultra_Msg param=100,200,300");
		robot().command("pub /DeviceNode/UltraSonic_Simul/data cir_msgs/Device_Ultra_Msg param=7,8");
		waitUntil(() -> Arrays.equals(new int[] { 100, 200, 300 }, ultra.readData().getData()));
		waitUntil(() -> Arrays.equals(new int[] { 7, 8 }, ultraSimul.readData().getData()));

		robot().command("pub /DeviceNode/WheelEncoder/data cir_msgs/Device_WheelEncoder_Msg x=1.5 y=-2 t=90");
		robot().command("pub /DeviceNode/WheelEncoder_Simul/data cir_msgs/Device_WheelEncoder_Msg x=3 y=4 t=-45");
		// Polling on theta 90 waits for this message rather than an older one; x and y are then
		// read from the same data.
		waitUntil(() -> encoder.readData().getTheta() == 90);
		JWheelEncoderData data = encoder.readData();
		assertEquals(1.5, data.getX(), 0);
		assertEquals(-2, data.getY(), 0);
		waitUntil(() -> encoderSimul.readData().getX() == 3 && encoderSimul.readData().getTheta() == -45);
	}

	@Test
	public void touchButtonFollowsTheSimulatorSetting() throws Exception {
		// The test switches device.simul.type from 0 to 1 only while the stub is run and opened,
		// then writes the shipped bytes back in finally. With the setting at 1, the stub is
		// expected to read the _Simul topic below.
		Path config = Paths.get("system/config/config.properties");
		byte[] shipped = Files.readAllBytes(config);
		final JTouchButtonRosStub touch = new JTouchButtonRosStub("touch_simul_test");
		try {
			// ISO-8859-1 maps each byte to one char and back, so every other byte of the file
			// survives the replace unchanged.
			Files.write(config, new String(shipped, "ISO-8859-1").replace("device.simul.type=0", "device.simul.type=1").getBytes("ISO-8859-1"));
			RosNodeExecutor.execute(touch);
			touch.open();
		} finally {
			Files.write(config, shipped);
		}
		// Only four values are published, yet the data read back still has six entries, the last
		// two 0.
		robot().command("pub /DeviceNode/TouchButton_Simul/data cir_msgs/Device_Touch_Msg param=0,1,1,1");
		waitUntil(() -> Arrays.equals(new int[] { 0, 1, 1, 1, 0, 0 }, touch.readData().getData()));
	}

	@Test
	public void simulatedHuman() throws Exception {
		final JSimulatorHumanRosStub human = new JSimulatorHumanRosStub();
		RosNodeExecutor.execute(human);
		// Waits until the stub subscribes to the data topic, plus 200 ms, so the position
		// published below is not missed.
		subscribed("/SimulatorNode/Human/data");
		String topic = "/SimulatorNode/Human/commands";
		// Float coordinates appear in the message as floats, 3.9 and -3.6.
		assertEquals("{command=ADD_POINT, id=Human3, param=[3.9, -3.6]}", sent(topic, () -> human.addMovePoint("Human3", 3.9f, -3.6f)));
		assertEquals("{command=HUMAN_MOVE, id=Human3}", sent(topic, () -> human.humanMove("Human3")));
		assertEquals("{command=REMOVE_POINT_ALL, id=Human3}", sent(topic, () -> human.removeAllPoint("Human3")));
		// An id with no position data yet gives x 0.
		assertEquals(0, human.getPosition("Human3").getX(), 0);
		// A GET_HUMAN_POSITION message sets Human3's x and y from its two param values.
		robot().command("pub /SimulatorNode/Human/data cir_msgs/Simulator_Human_Msg id=Human3 command=GET_HUMAN_POSITION param=1.25,-2.5");
		waitUntil(() -> human.getPosition("Human3").getX() == 1.25f);
		assertEquals(-2.5f, human.getPosition("Human3").getY(), 0);
	}
}
