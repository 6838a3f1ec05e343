/*
 * A Processing sketch that plays a soundtrack through Moonlander and, on each frame, reads named
 * track values to pick and shape one of several drawing scenes. setup opens a 3D OpenGL window,
 * creates the Moonlander instance with its soundtrack and starts it. draw calls update before
 * reading any value. The int-truncated "my_track" value selects the scene, and the other tracks
 * supply sizes, offsets, angles and colors. Recursive helpers draw nested circles or branching
 * trees until a size threshold ends the recursion.
 */
import moonlander.library.Moonlander;

import processing.core.PApplet;

public class Demo1 extends PApplet {

	/**
	 * Assigned in setup and used by draw on every frame, so setup must run first.
	 */
	Moonlander moonlander;

	/**
	 * Grows by 10 at the end of every draw call.
	 */
	int ypos = 100;
	int col = 0;
	boolean bw = false;

	public void setup() {
		// The 3D renderer is required for the rotateY and rotateZ calls in the scenes.
		size(1280,720,"processing.opengl.PGraphics3D");
		//create Moonlander instance with its soundtrack in one step
		moonlander = Moonlander.initWithSoundtrack(this, "m.mp3", 103, 4);
		
		background(0);
		smooth();
		moonlander.start();
	}

	public void draw() {
		// push and process new frame 
		moonlander.update();

		// fetch current track values
		double trackValue = moonlander.getValue("my_track");
		double bgcValue = moonlander.getValue("bgc");
		double angleValue = moonlander.getValue("angle");
		double sizeValue = moonlander.getValue("size");
		double speedValue = moonlander.getValue("speed");

		double colorValue = moonlander.getValue("color");

		double xValue = moonlander.getValue("x");
		double yValue = moonlander.getValue("y");
		
		

		// draw intro background
		background((int) bgcValue);

		
		// draw MAIN OBJECT scene
		// CIRCLE 
		if ((int) trackValue == 1) {
			// Scene ids come from truncating my_track, so 1.7 still selects this scene. Ids 4, 8,
			// 12 and any other untested value draw only the background.
			drawCircle(width/2, height/2, (float) sizeValue);
		}
		// TREE
		if ((int) trackValue == 2) {
			// With the 1280x720 window, map gives 0.5625*PI*angle, so angle 1 yields about 1.77
			// radians.
			float a = map(height, 0, width, 0,(PI* (float)angleValue));
			// branch leaves the origin at its trunk tip, so each of the six trees starts where the
			// previous trunk ended.
			translate(width/2,height);
			branch((int)sizeValue,a, 1);
			branch((int)sizeValue,a, 1.5f);
			branch((int)sizeValue,a, 3);
			branch((int)sizeValue,a, 4.5f);
			branch((int)sizeValue,a, 6);
			branch((int)sizeValue,a, 7.5f);
		}

		// THREE CIRCLES
		if ((int) trackValue == 3) {
			drawCircle2(width/2 + (float) speedValue, height/2, (float) sizeValue);
		}
		
		// NEWTONS CRADLE
		if ((int) trackValue == 5) {
			// Rotation is about the y axis through the window origin, not the window center.
			rotateY(PI*(float)angleValue);
			drawCircle3(width/2 + (int) speedValue, height/2 + (int) colorValue, (int) sizeValue);
		}
		
		// INVERTED TREE
		if ((int) trackValue == 6) {
			// This replaces the bgc background, and branch2 strokes with 255 minus the same value
			// so the lines contrast with it.
			background((int) colorValue);
			float a = map(height, 0, width, 0, (PI*(float)angleValue));
			translate(width/2, height);
			branch2((int) sizeValue, a, 1, (int) colorValue);
			branch2((int) sizeValue, a, 1.5f, (int) colorValue);
			branch2((int) sizeValue, a, 3, (int) colorValue);
			branch2((int) sizeValue, a, 4.5f, (int) colorValue);
			branch2((int) sizeValue, a, 6, (int) colorValue);
			branch2((int) sizeValue, a, 7.5f, (int) colorValue);
		}
		
		// ORBITING FIVE CIRCLES
		if ((int)trackValue == 7)
		{

			// Fifteen circles in three rows 200 px apart, with columns spaced by speed. Only each
			// outer ring is white, because the recursion goes through drawCircle2, which sets a
			// black stroke.
			drawCircle4(width/2, height/2, (float) sizeValue);

			drawCircle4(width/2+(int) speedValue, height/2, (float) sizeValue);
			drawCircle4(width/2 + 2*(int) speedValue, height/2, (float) sizeValue);

			drawCircle4(width/2-(int) speedValue, height/2, (float) sizeValue);
			drawCircle4(width/2 - 2*(int) speedValue, height/2, (float) sizeValue);

			drawCircle4(width/2, height/2 + 200, (float) sizeValue);

			drawCircle4(width/2+(int) speedValue, height/2 + 200, (float) sizeValue);
			drawCircle4(width/2 + 2*(int) speedValue, height/2 + 200, (float) sizeValue);

			drawCircle4(width/2-(int) speedValue, height/2 + 200, (float) sizeValue);
			drawCircle4(width/2 - 2*(int) speedValue, height/2 + 200, (float) sizeValue);

			drawCircle4(width/2, height/2 - 200, (float) sizeValue);

			drawCircle4(width/2+(int) speedValue, height/2 - 200, (float) sizeValue);
			drawCircle4(width/2 + 2*(int) speedValue, height/2 - 200, (float) sizeValue);

			drawCircle4(width/2-(int) speedValue, height/2 - 200, (float) sizeValue);
			drawCircle4(width/2 - 2*(int) speedValue, height/2 - 200, (float) sizeValue);
		} 
		
		// SPIRRAL HOLES 2.0
		if ((int)trackValue == 9)
		{
			rotateY(PI * (float)yValue);
			rotateZ(PI * (float)xValue);

			// Exact double comparisons: a color of 3.0 hides only the circle at +8*speed, +300.
			if (colorValue != 1.0)
			{
				drawCircle5(width / 2, height / 2, (float)sizeValue);
			}
			if (colorValue != 2.0)
			{
				drawCircle5(width / 2 + 4 * (int)speedValue, height / 2 + 150, (float)sizeValue);
			}
			if (colorValue != 3.0)
			{
				drawCircle5(width / 2 + 8 * (int)speedValue, height / 2 + 300, (float)sizeValue);
			}

			if (colorValue != 4.0)
			{
				drawCircle5(width / 2 - 4 * (int)speedValue, height / 2 - 150, (float)sizeValue);
			}
			if (colorValue != 5.0)
			{
				drawCircle5(width / 2 - 8 * (int)speedValue, height / 2 - 300, (float)sizeValue);
			}

			// These two outer circles ignore the color track.
			drawCircle5(width / 2 + 16 * (int)speedValue, height / 2 + 300, (float)sizeValue);
			drawCircle5(width / 2 - 16 * (int)speedValue, height / 2 + 300, (float)sizeValue);
		}
		
		// BIG EATING SMALL
		if ((int)trackValue == 10)
		{
			background((int)colorValue);
			rotateZ(PI * (float)xValue);
			drawCircle6(width / 2 + (int)speedValue, height / 2 + (int)yValue, (int)sizeValue, (int)colorValue);
		}
		
		// SPIRRAL HOLES 1.0
		if ((int)trackValue == 11)
		{
			rotateY(PI * (float)yValue);
			rotateZ(PI * (float)xValue);
			// At width 1280 the step is 256, so the grid spans 6 to 2310 px, and the rotations
			// bring parts of it into view.
			int stepX = width / 5;
			for (int i = 1; i <= 10; i++)
			{
				for (int j = 1; j <= 10; j++)
				{
					drawCircle(-250 + (i * stepX), -250 + (j * stepX), (float)sizeValue + j + i);
				}
			}

		}
		
		// DRAWING TEXT
		if ((int)trackValue == 13)
		{
			fill(0);
			textSize(48);
			text("Parallel Places", 50, 580);
			textSize(32);
			text("Polyforma", 50, 615);
			textSize(10);
			text("Music:  SAMPLE SOUNDS - NIGHTGLOW", 50, 635);
		}

		ypos += 10;

	}

	
	/**
	 * Each call draws a segment, moves to its tip and recurses at ±a inside push/pop so that both
	 * children start from the same tip. scl stretches only the drawn length. At h=100 the tree has
	 * 10 levels (100 down to 2.38), which is 1023 segments.
	 */
	public void branch(float h, float a, float scl) {
        line(0, 0, 0, -scl*h);
        translate(0, -scl*h);
        h *= 0.66f;
        if (h > 2) {
                pushMatrix();
                rotate(a);
                branch(h, a, scl);
                popMatrix();
                pushMatrix();
                rotate(-a);
                branch(h, a, scl);
                popMatrix();
        }
	}
	
	public void branch2(float h, float a, float scl, int col) {
		// The stroke is set on every call, so it holds for the whole tree.
		stroke(255 - col);
		line(0, 0, 0, -scl*h);
		translate(0, -scl*h);
		h *= 0.66f;
		if (h > 2) {
			pushMatrix();
			rotate(a);
			branch2(h, a, scl, col);
			popMatrix();
			pushMatrix();
			rotate(-a);
			branch2(h, a, scl, col);
			popMatrix();
		}
	}

	/**
	 * ellipse takes a diameter here. The fill follows radius mod 10: 100 gives black, and 65.61
	 * (after four 0.9 shrinks) gives white.
	 */
	public void drawCircle(int x, int y, float radius) {
		if (radius % 10 < 5) {
			fill(0);
		} else {
			fill(255);
		}
		ellipse(x, y, radius, radius);
		if (radius > 2) {
			drawCircle(x, y, radius * 0.9f);
		}
	}

	/**
	 * Each child has half the diameter and is centered on the parent's edge, so the row doubles in
	 * count at each level.
	 */
	public void drawCircle2(float x, float y, float radius) {
		stroke(0);
		noFill();
		ellipse(x, y, radius, radius);
		if (radius > 2) {
			drawCircle2(x  + radius/2, y, radius / 2);
			drawCircle2(x - radius/2, y, radius / 2);
		}
	}
	
	public void drawCircle4(float x, float y, float radius) {
		stroke(255);
		noFill();
		ellipse(x, y, radius, radius);
		if (radius > 2) {
			drawCircle2(x  + radius/2, y, radius / 2);
			drawCircle2(x - radius/2, y, radius / 2);
		}
	}
	
	/**
	 * Shrinking by 1.5 with a cutoff of 32 keeps the recursion shallow: 200 gives diameters 200,
	 * 133, 89, 59, 40, then 26.
	 */
	public void drawCircle5(float x, float y, float radius) {
		stroke(0);
		noFill();
		ellipse(x, y, radius, radius);
		if (radius > 32) {
			drawCircle5(x  + radius/1.5f, y, radius / 1.5f);
			drawCircle5(x - radius/1.5f, y, radius / 1.5f);
		}
	}

	/**
	 * No stroke or fill is set here, so the current style applies. Each level multiplies the
	 * circle count by four.
	 */
	public void drawCircle3(float x, float y, float radius) {
		ellipse(x, y, radius, radius);
		if (radius > 16) {
			drawCircle3(x + radius / 2, y, radius / 2);
			drawCircle3(x - radius / 2, y, radius / 2);
			drawCircle3(x, y + radius / 2, radius / 2);
			drawCircle3(x, y - radius / 2, radius / 2);
		}
	}
	
	
	/**
	 * Only circles above 128 recurse, and their children follow drawCircle3's cutoff of 16.
	 */
	public void drawCircle6(float x, float y, float radius, int col)
	{
		stroke(255-col);
		ellipse(x, y, radius, radius);
		if (radius > 128) {
			drawCircle3(x + radius / 2, y, radius / 2);
			drawCircle3(x - radius / 2, y, radius / 2);
			drawCircle3(x, y + radius / 2, radius / 2);
			drawCircle3(x, y - radius / 2, radius / 2);
		}
	}
	

	static public void main(String[] args) {
		String[] classArgs = new String[] { "Demo1" };
		// Extra command-line arguments are appended after the class name.
		if (args != null) {
			PApplet.main(concat(classArgs, args));
		} else {
			PApplet.main(classArgs);
		}
	}

}
