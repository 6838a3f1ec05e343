// Stand-in for the Moonlander library (GNU Rocket sync tracks for Processing), which no registry
// serves. It plays no sound and has no link to a Rocket editor: the time since start() stands in
// for the soundtrack's position, and the tracks come from the Rocket XML file syncdata.rocket.
package moonlander.library;

import java.util.HashMap;

import processing.core.PApplet;
import processing.data.XML;

public class Moonlander {

	PApplet applet;
	double rowsPerSecond;
	HashMap<String, XML[]> tracks = new HashMap<String, XML[]>();
	int startMillis;
	double row;

	public static Moonlander initWithSoundtrack(PApplet applet, String filename, int beatsPerMinute, int rowsPerBeat) {
		Moonlander moonlander = new Moonlander();
		moonlander.applet = applet;
		moonlander.rowsPerSecond = beatsPerMinute * rowsPerBeat / 60.0;
		return moonlander;
	}

	public void start() {
		// <sync><tracks><track name=".."><key row=".." value=".." interpolation=".."/>..
		XML sync = applet.loadXML("syncdata.rocket");
		if (sync != null) {
			for (XML track : sync.getChild("tracks").getChildren("track")) {
				tracks.put(track.getString("name"), track.getChildren("key"));
			}
		}
		startMillis = applet.millis();
	}

	public void update() {
		row = (applet.millis() - startMillis) / 1000.0 * rowsPerSecond;
	}

	public double getValue(String name) {
		XML[] keys = tracks.get(name);
		if (keys == null || keys.length == 0) {
			return 0;
		}
		int i = 0;
		while (i < keys.length - 1 && keys[i + 1].getInt("row") <= row) {
			i++;
		}
		double value = keys[i].getDouble("value");
		int from = keys[i].getInt("row");
		// before the first key and after the last the value holds
		if (i == keys.length - 1 || row < from) {
			return value;
		}
		double t = (row - from) / (keys[i + 1].getInt("row") - from);
		switch (keys[i].getInt("interpolation")) {
			case 1: break;
			case 2: t = t * t * (3 - 2 * t); break;
			case 3: t = t * t; break;
			default: return value;
		}
		return value + (keys[i + 1].getDouble("value") - value) * t;
	}
}
