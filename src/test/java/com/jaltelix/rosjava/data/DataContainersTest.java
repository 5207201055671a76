/*
 * Checks the data containers against small CSV files written to temporary files and against the
 * data files under system/data, read relative to the working directory. The speech tests cover
 * weighted picks, picks that avoid repeats, and adding several files under the same ids. The other
 * tests cover filling templates, display strings, reading attention user states while messages
 * arrive, location lookup with a default, the face registry saved to its file, and scripts looked
 * up by id. Tests that change a shipped file write its saved bytes back in a finally block.
 */
package com.jaltelix.rosjava.data;

import static org.junit.Assert.*;

import com.jaltelix.rosjava.data.attention.AttentionUserDataContainer;
import com.jaltelix.rosjava.data.cgnavigation.HumanLocalizationSpeakContainer;
import com.jaltelix.rosjava.data.expression.BehaviorExpressionData;
import com.jaltelix.rosjava.data.facereccognition.FaceRecognitionDataContainer;
import com.jaltelix.rosjava.data.facereccognition.FaceRecognitionNameUtility;
import com.jaltelix.rosjava.data.location.Location;
import com.jaltelix.rosjava.data.location.LocationDataContainer;
import com.jaltelix.rosjava.data.motionimitation.MotionImitationSpeakContainer;
import com.jaltelix.rosjava.data.motionimitation.MotionImitationSpeakData;
import com.jaltelix.rosjava.data.speech.SpeechData;
import com.jaltelix.rosjava.data.speech.SpeechDataContainer;
import com.jaltelix.rosjava.data.speech.SpeechDataContainerSingleton;
import com.jaltelix.rosjava.data.speech.SpeechTemplateChanger;
import com.jaltelix.rosjava.data.speech.Template;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DataContainersTest {

	/**
	 * Eight named columns; the rows below may add two more after Probability, which the
	 * blank-field check reads as next and answer.
	 */
	private static final String HEADER = "id,SentenceType,EmotionID,ExpressionLength,RecordedSentenceID,wavPosition,Template,Probability\n";

	/**
	 * Writes the header and rows in EUC-KR to a temporary file that is deleted when the JVM exits,
	 * and returns the file's path, so each test reads its own fresh file.
	 */
	private static String csv(String rows) throws Exception {
		File f = File.createTempFile("speech", ".csv");
		f.deleteOnExit();
		Files.write(f.toPath(), (HEADER + rows).getBytes("euc-kr"));
		return f.getPath();
	}

	@Test
	public void weightedPickSkipsZeroWeightRows() throws Exception {
		// A and W each have two rows, weighted by the last column. For A, 'never' weighs 0, so
		// every pick must be 'only'. For W, heavy weighs 3 and light 1, so heavy should come up
		// about 3/4 of 400 = 300 times.
		SpeechDataContainer c = new SpeechDataContainer(csv(
				"A,tts,e,1,0,0,never,0\nA,tts,e,1,0,0,only,2\nW,tts,e,1,0,0,heavy,3\nW,tts,e,1,0,0,light,1\n"));
		int heavy = 0;
		for (int i = 0; i < 400; i++) {
			assertEquals("only", c.getSpeechData("A").getTemplate());
			if (c.getSpeechData("W").getTemplate().equals("heavy"))
				heavy++;
		}
		// The 240 to 360 window leaves room on both sides of 300 for random spread.
		assertTrue(String.valueOf(heavy), heavy > 240 && heavy < 360);
		assertNull(c.getSpeechData("unknown"));
		// 'said' weighs 0, so 'kept' is the only pick. Its empty RecordedSentenceID must stay an
		// empty string, and the two extra columns map to next (empty) and answer ('yes').
		SpeechData blank = new SpeechDataContainer(csv("E,tts,e,1,,w.wav,said,0\nE,tts,e,1,,w.wav,kept,3,,yes\n")).getSpeechData("E");
		assertEquals(Arrays.asList("kept", "", "w.wav", "3", "", "yes"), Arrays.asList(blank.getTemplate(), blank.getRecordedSentenceID(), blank.getWavPosition(), blank.getProbability(), blank.getNext(), blank.getAnswer()));
	}

	@Test
	public void uniformPickNeverRepeatsTheLastOne() {
		// Reads the shipped guide file; over 50 picks, SoundLocalization must never give the same
		// template twice in a row.
		SpeechDataContainer c = new SpeechDataContainer("system/data/game/Guide.csv");
		String last = c.getSpeechData("SoundLocalization").getTemplate();
		for (int i = 0; i < 50; i++) {
			String next = c.getSpeechData("SoundLocalization").getTemplate();
			assertNotEquals(last, next);
			last = next;
		}
	}

	@Test
	public void singletonAddsFilesToTheSameIds() throws Exception {
		// Each parseSpeechData call adds its file's rows to those already held. After two files,
		// id B has one row from each, and 50 picks must reach both.
		SpeechDataContainerSingleton s = new SpeechDataContainerSingleton();
		s.parseSpeechData(csv("B,tts,e,1,0,0,first,1\n"));
		assertEquals("first", s.getSpeechData("B").getTemplate());
		s.parseSpeechData(csv("B,lip,e,1,0,0,second,1\n"));
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < 50; i++)
			seen.add(s.getSpeechData("B").getTemplate());
		assertEquals(new HashSet<String>(Arrays.asList("first", "second")), seen);
	}

	@Test
	public void templatesAndDisplayStrings() {
		SpeechData data = new SpeechDataContainer().getSpeechData("Greeting");
		// After 'name' is filled in, the result must contain the name and no '[' left over.
		Template t = new Template(data.getTemplate());
		t.addParameter("name", "Tom");
		assertTrue(t.toResult(), t.toResult().contains("Tom") && !t.toResult().contains("["));
		// The expected strings show '128 + look' becoming 'Wow! look' and '+ 129' becoming 'Oh
		// no!': the number tokens are replaced by text and the '+' is dropped.
		assertEquals("Wow! look", SpeechTemplateChanger.getInstance().getDisplayString("128 + look"));
		assertEquals("Oh no!", SpeechTemplateChanger.getInstance().getDisplayString("+ 129"));
	}

	@Test
	public void userStatesAreReadWhileMessagesArrive() throws Exception {
		final AttentionUserDataContainer people = AttentionUserDataContainer.getInstance();
		// A message with no entries must leave the list empty, because the loop below fails on any
		// id not starting with 7.
		people.handleMessage("AZU::");
		// This thread alternates an empty message with one holding six IN entries, 200,000 times.
		// Meanwhile the test thread keeps reading getIdList, so an exception from concurrent
		// access, or a stray id, fails the test.
		Thread messages = new Thread(() -> {
			for (int i = 0; i < 200000; i++)
				people.handleMessage(i % 2 == 0 ? "AZU::" : "AZU::IN||71::IN||72::IN||73::IN||74::IN||75::IN||76::");
		});
		messages.start();
		while (messages.isAlive())
			for (String id : people.getIdList())
				assertTrue(id, id.startsWith("7"));
		// Leaves the singleton empty for the tests that follow.
		people.handleMessage("AZU::");
	}

	@Test
	public void locations() {
		// Values are compared as text. An unknown name gives a Location whose x is 25000 rather
		// than null.
		Location chair = LocationDataContainer.getInstance().getLocation("Chair1");
		assertEquals(Arrays.asList("9841", "15265", "180"), Arrays.asList(chair.getX(), chair.getY(), chair.getDeg()));
		assertEquals("25000", LocationDataContainer.getInstance().getLocation("Nowhere").getX());
	}

	@Test
	public void faceRegistryIsKeptInItsFile() throws Exception {
		// The registry writes to this shipped file, so its bytes are saved first and written back
		// in finally.
		String path = "system/data/facerecognition/facerecognition.txt";
		byte[] shipped = Files.readAllBytes(Paths.get(path));
		FaceRecognitionDataContainer registry = FaceRecognitionDataContainer.getInstance();
		try {
			String id = registry.createNewId();
			// The new id must be one more than the last row's id; for example, a last id of 12
			// gives 13.
			assertEquals(String.valueOf(Integer.parseInt(registry.getDataList().get(registry.getDataList().size() - 1).getId()) + 1), id);
			registry.register(id, "Kim");
			// Registering an id a second time keeps the later name. A fresh instance built through
			// the private constructor rereads the file, which proves the change was saved there.
			registry.register(id, "Lee");
			Constructor<FaceRecognitionDataContainer> ctor = FaceRecognitionDataContainer.class.getDeclaredConstructor();
			ctor.setAccessible(true);
			FaceRecognitionDataContainer reread = ctor.newInstance();
			assertEquals("Lee", reread.getNameById(id));
			assertEquals(id, reread.getIdByName("Lee"));
			registry.removeById(id);
			// After removal, a newly read instance no longer knows the id.
			assertNull(ctor.newInstance().getNameById(id));
		} finally {
			Files.write(Paths.get(path), shipped);
		}
		// The name utility must give this word back unchanged.
		assertEquals("Hong Gil Dong", FaceRecognitionNameUtility.getInstance().getNameByRecogword("Hong Gil Dong"));
	}

	@Test
	public void spokenScriptsById() {
		MotionImitationSpeakData m = MotionImitationSpeakContainer.getInstance().getMotionImitationSpeakDataById("Action2");
		assertEquals("Raise both of your arms like me.", m.getSentence());
		// An unknown id gives an object whose sentence is 'No Match Id', while the container below
		// gives null for one.
		assertEquals("No Match Id", MotionImitationSpeakContainer.getInstance().getMotionImitationSpeakDataById("none").getSentence());
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < 50; i++) {
			// This id has two sentences, and 50 picks must reach both of them and nothing else.
			BehaviorExpressionData b = HumanLocalizationSpeakContainer.getInstance().getSentenceById("RobotNavigation_1/3");
			seen.add(b.getSentence());
		}
		assertEquals(new HashSet<String>(Arrays.asList("I have come a third of the way.", "101+One third done.")), seen);
		assertNull(HumanLocalizationSpeakContainer.getInstance().getSentenceById("none"));
	}
}
