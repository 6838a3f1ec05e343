/*
 * Each test writes a Rocket XML file into a temporary folder, points a Demo1 sketch at it, starts
 * Moonlander and calls draw() once on a Recorder graphics. Recorder logs every ellipse, line and
 * text call with its grey level, in call order, and can read back pixels. The tests then check the
 * log's entries and length and sample pixels. The sync file must exist before start(), because
 * start() reads the tracks then.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import moonlander.library.Moonlander;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import processing.core.PApplet;
import processing.core.PGraphicsJava2D;

// Each test draws one frame of Demo1 into a 1280x720 Java2D graphics, with sync data that holds
// each named track at one value, and reads the calls it made and the pixels.
public class Demo1Test {

	/**
	 * A fresh root per test, so the single newFolder("data") call in draw() cannot collide with
	 * another test's folder.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Java2D graphics that records the shapes and text drawn, with their grey level
	static class Recorder extends PGraphicsJava2D {
		List<String> calls = new ArrayList<String>();

		public void ellipse(float a, float b, float c, float d) {
			// strokeColor is packed ARGB, so & 0xff keeps the blue byte, which equals the grey
			// level for greys: grey 55 is 0xFF373737, which logs 55. Only three of the four
			// ellipse arguments are logged.
			calls.add("ellipse " + a + " " + b + " " + c + " stroke " + (strokeColor & 0xff));
			super.ellipse(a, b, c, d);
		}

		public void line(float x1, float y1, float x2, float y2) {
			calls.add("line " + x1 + " " + y1 + " " + x2 + " " + y2 + " stroke " + (strokeColor & 0xff));
			super.line(x1, y1, x2, y2);
		}

		public void text(String str, float x, float y) {
			calls.add("text " + str + " " + x + " " + y + " size " + textSize + " fill " + (fillColor & 0xff));
			super.text(str, x, y);
		}

		int grey(int x, int y) {
			loadPixels();
			// Pixels are row-major, so (0, 0) is index 0 and (1, 1) is index 1281.
			return pixels[y * width + x] & 0xff;
		}
	}

	// tracks as "name=value"; starts Moonlander as setup() does and draws one frame
	Recorder draw(String... tracks) throws Exception {
		// Each track gets one key at row 0, and getValue returns the last key's value once row is
		// at or past it, so every track holds its value whatever time has passed.
		StringBuilder xml = new StringBuilder("<sync rows=\"1\"><tracks>");
		for (String track : tracks) {
			// A value containing "=" loses its tail, and an entry without "=" throws
			// ArrayIndexOutOfBoundsException.
			String[] t = track.split("=");
			xml.append("<track name=\"" + t[0] + "\"><key row=\"0\" value=\"" + t[1] + "\" interpolation=\"0\"/></track>");
		}
		// newFolder throws if "data" already exists, so draw() can run only once per test.
		File data = folder.newFolder("data");
		PApplet.saveStrings(new File(data, "syncdata.rocket"), new String[] { xml + "</tracks></sync>" });

		Demo1 demo = new Demo1();
		// loadXML resolves syncdata.rocket against data under this path.
		demo.sketchPath = folder.getRoot().getAbsolutePath();
		Recorder g = new Recorder();
		g.setParent(demo);
		g.setPrimary(false);
		g.setSize(1280, 720);
		// Fields are set directly instead of calling setup(), whose size() call would throw as in
		// the first test.
		demo.g = g;
		demo.width = 1280;
		demo.height = 720;
		demo.moonlander = Moonlander.initWithSoundtrack(demo, "m.mp3", 103, 4);
		// Without start() no tracks are loaded, and getValue returns 0 for every name.
		demo.moonlander.start();
		g.beginDraw();
		demo.draw();
		g.endDraw();
		return g;
	}

	@Test
	public void setupSetsTheRendererBeforeMoonlanderIsCreated() {
		Demo1 demo = new Demo1();
		demo.g = new PGraphicsJava2D();
		// size() with another renderer stops setup() here, to be run again
		try {
			demo.setup();
			fail();
		} catch (PApplet.RendererChangeException e) {
		}
		// Still null after the exception, so moonlander is assigned only after size() returns.
		assertNull(demo.moonlander);
	}

	@Test
	public void aTrackValueWithNoSceneShowsOnlyTheBackground() throws Exception {
		Recorder g = draw("my_track=4", "bgc=200", "size=100", "angle=0.5");
		assertEquals(0, g.calls.size());
		assertEquals(200, g.grey(0, 0));
	}

	@Test
	public void circleSceneRingsAlternateByRadius() throws Exception {
		// 1.5 is truncated to scene 1
		Recorder g = draw("my_track=1.5", "bgc=128", "size=100");
		// 640, 360 is the centre of the 1280x720 frame.
		assertEquals("ellipse 640.0 360.0 100.0 stroke 0", g.calls.get(0));
		// shrinking by 0.9 down to a radius of 2 or less
		assertEquals(39, g.calls.size());
		// 100, 90, 81 and 72.9 are black, 65.61 is white
		assertEquals(0, g.grey(640 + 47, 360));
		// Pixel 30 lies inside the 65.61 circle (radius about 32.8) and outside the next, 59.05
		// (radius about 29.5). Pixel 47 lies inside 100 and outside 90, and pixel 60 lies outside
		// every circle, so it shows the background.
		assertEquals(255, g.grey(640 + 30, 360));
		assertEquals(128, g.grey(640 + 60, 360));
	}

	@Test
	public void treeSceneDrawsSixTreesOfTenLevels() throws Exception {
		Recorder g = draw("my_track=2", "size=100", "angle=0.5");
		// 1023 lines a tree, trunks scaled 1, 1.5, 3, 4.5, 6 and 7.5
		assertEquals(6 * 1023, g.calls.size());
		// Trunks start at the translated origin and reach up by size times their scale, so the
		// sixth tree's trunk is 7.5 × 100 = 750.
		assertEquals("line 0.0 0.0 0.0 -100.0 stroke 0", g.calls.get(0));
		assertEquals("line 0.0 0.0 0.0 -750.0 stroke 0", g.calls.get(5 * 1023));
	}

	@Test
	public void threeCirclesSceneSplitsInHalves() throws Exception {
		Recorder g = draw("my_track=3", "size=100", "speed=10");
		// The centre is shifted right by speed (640 + 10). The first child sits 50 further right
		// at half the diameter.
		assertEquals("ellipse 650.0 360.0 100.0 stroke 0", g.calls.get(0));
		assertEquals("ellipse 700.0 360.0 50.0 stroke 0", g.calls.get(1));
		assertTrue(g.calls.contains("ellipse 600.0 360.0 50.0 stroke 0"));
		// 127 = 2^7 − 1: seven halvings from 100 down to 100/64.
		assertEquals(127, g.calls.size());
	}

	@Test
	public void newtonsCradleSceneIsPlacedBySpeedAndColor() throws Exception {
		Recorder g = draw("my_track=5", "size=64", "speed=10", "color=20");
		// x is 640 + speed and y is 360 + color.
		assertEquals("ellipse 650.0 380.0 64.0 stroke 0", g.calls.get(0));
		// 64, four of 32 and sixteen of 16
		assertEquals(21, g.calls.size());
	}

	@Test
	public void invertedTreeSceneTakesBackgroundAndStrokeFromColor() throws Exception {
		Recorder g = draw("my_track=6", "bgc=100", "size=100", "angle=0.5", "color=200");
		assertEquals(200, g.grey(0, 0));
		assertEquals(6 * 1023, g.calls.size());
		for (String call : g.calls) {
			// The stroke is 255 − color, so 255 − 200 = 55.
			assertTrue(call, call.endsWith("stroke 55"));
		}
	}

	@Test
	public void orbitingCirclesSceneDrawsFiveColumnsOfThree() throws Exception {
		Recorder g = draw("my_track=7", "size=100", "speed=100");
		HashSet<String> white = new HashSet<String>();
		for (String call : g.calls) {
			if (call.endsWith("stroke 255")) {
				white.add(call);
			}
		}
		HashSet<String> expected = new HashSet<String>();
		for (int x = 440; x <= 840; x += 100) {
			for (int y = 160; y <= 560; y += 200) {
				expected.add("ellipse " + (float) x + " " + (float) y + " 100.0 stroke 255");
			}
		}
		assertEquals(expected, white);
	}

	@Test
	public void spiralHoles2SceneHidesTheCircleNamedByColor() throws Exception {
		// a size of 32 or less draws no smaller circles
		Recorder g = draw("my_track=9", "size=30", "speed=10", "color=3");
		List<String> expected = new ArrayList<String>();
		String[] centres = { "640.0 360.0", "680.0 510.0", "600.0 210.0", "560.0 60.0", "800.0 660.0", "480.0 660.0" };
		for (String centre : centres) {
			expected.add("ellipse " + centre + " 30.0 stroke 0");
		}
		assertEquals(expected, g.calls);
	}

	@Test
	public void bigEatingSmallSceneTakesBackgroundAndStrokeFromColor() throws Exception {
		Recorder g = draw("my_track=10", "bgc=100", "size=256", "speed=10", "y=20", "color=200");
		assertEquals(200, g.grey(0, 0));
		// x is 640 + speed, y is 360 + y, and the stroke is 255 − 200.
		assertEquals("ellipse 650.0 380.0 256.0 stroke 55", g.calls.get(0));
		// four children of 128, each splitting until 16
		assertEquals(1 + 4 * 85, g.calls.size());
	}

	@Test
	public void spiralHoles1SceneDrawsATenByTenGrid() throws Exception {
		Recorder g = draw("my_track=11", "size=10");
		HashSet<String> circles = new HashSet<String>();
		for (int i = 1; i <= 10; i++) {
			for (int j = 1; j <= 10; j++) {
				// Centres step by 256 from 6, and the diameter grows with the indices: i = j = 1
				// gives 6, 6 and 12.
				circles.add("ellipse " + (float) (-250 + i * 256) + " " + (float) (-250 + j * 256) + " " + (float) (10 + i + j) + " stroke 0");
			}
		}
		assertTrue(g.calls.containsAll(circles));
	}

	@Test
	public void creditsSceneWritesTheTitles() throws Exception {
		Recorder g = draw("my_track=13", "bgc=255");
		assertEquals("text Parallel Places 50.0 580.0 size 48.0 fill 0", g.calls.get(0));
		assertEquals("text Polyforma 50.0 615.0 size 32.0 fill 0", g.calls.get(1));
		assertEquals("text Music:  SAMPLE SOUNDS - NIGHTGLOW 50.0 635.0 size 10.0 fill 0", g.calls.get(2));
	}
}
