/*
 * Checks face registration and query through FaceRecognizerUtility. Register and delete calls must
 * reach the robot's database-control service, and the registry must keep its names file in step. A
 * query returns the robot's answer, or "error" when the call fails. The shipped names file is
 * saved first and restored in finally, since registering writes to it.
 */
package com.jaltelix.rosjava.util;

import static com.jaltelix.rosjava.StandInRobot.*;
import static org.junit.Assert.*;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.data.facereccognition.FaceRecognitionDataContainer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class FaceRecognizerUtilityTest {

	private static final String DB = "/facerecog_ros/dbcontrol";

	@Test
	public void registerDeleteAndAskWhoIsThere() throws Exception {
		robot();
		Path file = Paths.get("system/data/facerecognition/facerecognition.txt");
		byte[] shipped = Files.readAllBytes(file);
		final FaceRecognitionDataContainer registry = FaceRecognitionDataContainer.getInstance();
		// The new id is used for both the register and the delete requests.
		final String id = registry.createNewId();
		try {
			// The window's REGISTER button may be pressed before the node is up.
			Object request = requestOf(DB, new Runnable() {
				public void run() {
					// faceReg runs on its own thread and is called before the node is executed, so
					// it has to wait for the node and still send its request.
					new Thread() {
						public void run() {
							FaceRecognizerUtility.getInstance().faceReg(id);
							registry.register(id, "Kim");
						}
					}.start();
					RosNodeExecutor.execute(FaceRecognizerUtility.getInstance());
				}
			});
			assertEquals("cir_msgs.FaceRecogRos_DBControl_SrvRequest {id=" + id + ", opname=register}", request.toString());
			waitUntil(() -> "Kim".equals(registry.getNameById(id)));
			// The names file is read as euc-kr and must contain the line "id,Kim".
			assertTrue(new String(Files.readAllBytes(file), "euc-kr").contains(id + ",Kim\n"));

			request = requestOf(DB, () -> {
				FaceRecognizerUtility.getInstance().faceDel(Integer.parseInt(id));
				registry.removeById(id);
			});
			assertEquals("cir_msgs.FaceRecogRos_DBControl_SrvRequest {id=" + id + ", opname=delete}", request.toString());
			// After removeById the registry has no name for the id.
			assertNull(registry.getNameById(id));
		} finally {
			Files.write(file, shipped);
		}

		robot().command("answer /facerecog_ros/query result=Kim");
		// The query service is told to answer result=Kim, and faceResult returns that text.
		assertEquals("Kim", FaceRecognizerUtility.getInstance().faceResult());
		assertEquals("cir_msgs.FaceRecogRos_Query_SrvRequest {opname=query}", robot().lastRequest("/facerecog_ros/query").toString());
		robot().command("fail /facerecog_ros/query");
		// When the query call fails, faceResult returns "error" instead of throwing.
		assertEquals("error", FaceRecognizerUtility.getInstance().faceResult());
	}
}
