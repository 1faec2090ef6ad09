import java.io.PrintWriter;
import java.util.ArrayList;

import org.jbox2d.collision.shapes.PolygonDef;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;

import pbox2d.PBox2D;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class AsymmetricalCoop16 extends PApplet {

	//box2d
	PBox2D box2d;
	ArrayList particles;
	float gravity = 0.4f;

	//other
	PrintWriter output;

	//game objects
	Ace[] ace;
	LevelSelect levelSelect;

	//frames the mouse button has been held down
	int fFWTMHBHD;

	//level data
	int currentLevel = 0;
	int currentWorld = 0;
	String[][] levelName;

	//fonts
	PFont bebas;

	//editor
	float gridSize = 10;
	Prop propSelected;
	boolean keyDown_ALT;
	boolean editMode = false;

	PImage startButton_img;

	//various constants
	static float WS = 5f; //world scale

	class LevelSelect {
		boolean active;
		boolean autoScroll;
		float scrollY;
		int selectedLevelIconId;
		LevelIcon[] levelIcon;

		class Scrollbar {
			float x, y, w, h, barY, scrollYVel, barHeight, scrollOffsetY;
			boolean grabbingBar;

			Scrollbar(float x, float y, float w, float h) {
				this.x = x;
				this.y = y;
				this.w = w;
				this.h = h;
				scrollYVel = 0;
				barHeight = 100;
			}

			public void draw() {
				// Auto-scroll pushes the view toward the selected icon while it lies within 200 px
				// of the top or bottom edge.
				if (autoScroll) {
					if (levelIcon[selectedLevelIconId].yOffset < 200) {
						scrollYVel += -.004f;
					}
					else if (levelIcon[selectedLevelIconId].yOffset > height - 200) {
						scrollYVel += .004f;
					}
				}
				// Damping by 0.8 each frame makes any push or release velocity fade out.
				scrollYVel *= .8f;
				barY = scrollY * h;
				// fFWTMHBHD < 2 limits the grab to the first frames of a press, so holding the
				// button over the track does not re-grab every frame.
				if (mouseOver_box_screen(x + w / 2, y + h / 2, w, h) && mousePressed && fFWTMHBHD < 2) {
					// The grab offset is clamped to the bar's height so the pointer keeps a fixed
					// point on the bar while dragging.
					scrollOffsetY = mouseY - (y + barY);
					if (scrollOffsetY < 0) {
						scrollOffsetY = 0;
					}
					else if (scrollOffsetY > barHeight) {
						scrollOffsetY = barHeight;
					}
					grabbingBar = true;
					autoScroll = false;
				}
				if (!mousePressed) {
					grabbingBar = false;
				}
				if (grabbingBar) {
					// Eases the position a quarter of the way toward the pointer each frame and
					// keeps that step as the velocity, so the bar coasts after release.
					scrollY += (((mouseY - scrollOffsetY - y) / h) - scrollY) / 4f;
					// Uses the already updated scrollY, so this holds only the remaining gap's
					// quarter, about three quarters of the step just taken.
					scrollYVel = (((mouseY - scrollOffsetY - y) / h) - scrollY) / 4f;
				}
				else {
					scrollY += scrollYVel;
				}
				//make sure the bar can't get out of view
				if (scrollY < 0) {
					// Pulls back a third of the overshoot each frame instead of clamping, so the
					// bar springs back into range.
					scrollY += (0 - scrollY) / 3f;
				}
				// barHeight / h is the bar's share of the track, so scrollY stays within 0 to 1
				// minus that share. With h = 400 and barHeight = 100 the limit is 0.75.
				if (scrollY + barHeight / h > 1) {
					scrollY += (1 - (scrollY + barHeight / h)) / 3f;
				}
				fill(100);
				stroke(16);
				strokeWeight(2);
				rectMode(CORNER);
				rect(x, y, w, h);
				if (grabbingBar || mouseOver_box_screen(x + w / 2, y + h / 2, w, h)) {
					fill(220);
				}
				else {
					fill(180);
				}
				stroke(250);
				strokeWeight(1);
				rect(x + 2, y + barY, w - 4, barHeight);
				rectMode(CENTER);
			}
		}

		public void setLevelIcons() {
			String[] levelControl;
			levelControl = loadStrings(sketchPath + "/data/levelData/levelControl.txt");
			levelIcon = new LevelIcon[0];
			levelName = new String[0][0];
			for (int i = 0; i < levelControl.length; i++) {
				// Each line holds six "#" fields: name, world, level, index, completed, locked.
				// Fewer fields fail at the array index.
				String[] levelData = split(levelControl[i], "#");
				levelIcon = (LevelIcon[]) append(levelIcon, new LevelIcon(levelData[0],
					parseInt(levelData[1]),
					parseInt(levelData[2]),
					parseInt(levelData[3]),
					parseBoolean(levelData[4]),
					parseBoolean(levelData[5]),
					i));
				// A level-0 row opens a new world, so it appends an empty name list before that
				// world's first name is added.
				if (parseInt(levelData[2]) == 0) {
					levelName = (String[][]) append(levelName, new String[0]);
				}
				// Each line's world number indexes levelName directly, so worlds must appear in
				// ascending order from 0 and a world's rows must begin with level 0; otherwise the
				// index is out of bounds.
				levelName[parseInt(levelData[1])] = append(levelName[parseInt(levelData[1])], levelData[0]);
			}
		}
	}

	public void levelCompleted() {
		int currentLevelIconId = -1;
		for (int i = 0; i < levelSelect.levelIcon.length; i++) {
			if (levelSelect.levelIcon[i].myWorld == currentWorld && levelSelect.levelIcon[i].myLevel == currentLevel) {
				currentLevelIconId = i;
			}
		}
		// Stays at -1 when no icon matches the current world and level, and then nothing is marked
		// or saved.
		if (currentLevelIconId >= 0) {
			levelSelect.levelIcon[currentLevelIconId].completed = true;
			// Only the following icon in the same world is unlocked; the last level of a world
			// unlocks nothing here.
			if (currentLevelIconId < levelSelect.levelIcon.length - 1
				&& levelSelect.levelIcon[currentLevelIconId].myWorld
					== levelSelect.levelIcon[currentLevelIconId + 1].myWorld) {
				levelSelect.levelIcon[currentLevelIconId + 1].locked = false;
			}
			for (int i = 0; i < levelSelect.levelIcon.length; i++) {
				// Unlocks the first level of the next world whenever its icon index is not above
				// the finished icon's index.
				if (levelSelect.levelIcon[i].myWorld == levelSelect.levelIcon[currentLevelIconId].myWorld + 1) {
					if (levelSelect.levelIcon[i].index <= levelSelect.levelIcon[currentLevelIconId].index) {
						if (levelSelect.levelIcon[i].myLevel == 0) {
							levelSelect.levelIcon[i].locked = false;
						}
					}
				}
			}
			// Writes the changed completed and locked flags straight back to the file that
			// setLevelIcons reads.
			resaveLevelControl();
		}
		boolean returnToMenu = false;
		int nextLevelIconId = 0;
		for (int i = 0; i < levelSelect.levelIcon.length; i++) {
			if (levelSelect.levelIcon[i].myWorld == currentWorld && levelSelect.levelIcon[i].myLevel == currentLevel) {
				nextLevelIconId = i;
			}
			//if final level in world is beat
			if (levelSelect.levelIcon[nextLevelIconId].myLevel == levelName[levelSelect.levelIcon[nextLevelIconId].myWorld].length - 1) {
				returnToMenu = true;
			}
			//if final level in game is beat
			if (levelSelect.levelIcon[nextLevelIconId].myWorld + 1 == levelSelect.levelIcon[i].myWorld) {
				if (levelSelect.levelIcon[nextLevelIconId].index == levelSelect.levelIcon[i].index
					&& levelSelect.levelIcon[i].myLevel == 0) {
					returnToMenu = true;
				}
			}
		}
		if (returnToMenu) {
			returnToLevelSelect();
		}
		else {
			loadLevel(currentWorld, currentLevel + 1);
		}
	}

	public void returnToLevelSelect() {
		levelSelect.active = true;
		levelSelect.autoScroll = true;
		for (int i = 0; i < levelSelect.levelIcon.length; i++) {
			if (currentWorld == levelSelect.levelIcon[i].myWorld && currentLevel == levelSelect.levelIcon[i].myLevel) {
				levelSelect.selectedLevelIconId = i;
			}
		}
	}

	public void resaveLevelControl() {
		output = createWriter(sketchPath + "/data/levelData/levelControl.txt");
		for (int i = 0; i < levelSelect.levelIcon.length; i++) {
			output.println(levelSelect.levelIcon[i].levelName
				+ "#" + levelSelect.levelIcon[i].myWorld
				+ "#" + levelSelect.levelIcon[i].myLevel
				+ "#" + levelSelect.levelIcon[i].index
				+ "#" + levelSelect.levelIcon[i].completed
				+ "#" + levelSelect.levelIcon[i].locked);
		}
		output.flush();
		output.close();
	}

	public void startNewGame() {
		// Rewrites the control file with only the first level unlocked and every level marked not
		// completed. An empty icon list makes the index 0 access throw.
		output = createWriter(sketchPath + "/data/levelData/levelControl.txt");
		output.println(levelSelect.levelIcon[0].levelName
			+ "#" + levelSelect.levelIcon[0].myWorld
			+ "#" + levelSelect.levelIcon[0].myLevel
			+ "#" + levelSelect.levelIcon[0].index
			+ "#false"
			+ "#false");
		for (int i = 1; i < levelSelect.levelIcon.length; i++) {
			output.println(levelSelect.levelIcon[i].levelName
				+ "#" + levelSelect.levelIcon[i].myWorld
				+ "#" + levelSelect.levelIcon[i].myLevel
				+ "#" + levelSelect.levelIcon[i].index
				+ "#false"
				+ "#true");
		}
		output.flush();
		output.close();
	}

	class MainMenu {
		boolean active = false;
		float startButtonWidth, startButtonHeight, startButtonTransparency, backgroundBrightness;

		MainMenu() {
			reset();
		}

		public void draw() {
			background(backgroundBrightness);
			// Moves a quarter of the remaining gap toward 250 each frame, so the background fades
			// up to that brightness.
			backgroundBrightness += (250 - backgroundBrightness) / 4;
			if (mouseOver_box_screen(width / 2, height / 2, startButtonWidth, startButtonHeight)) {
				startButtonTransparency += (140 - startButtonTransparency) / 3f;
				// The button eases toward 110 % of its image size while hovered, a third of the
				// gap per frame.
				startButtonWidth += ((startButton_img.width * 1.1f) - startButtonWidth) / 3f;
				startButtonHeight += ((startButton_img.height * 1.1f) - startButtonHeight) / 3f;
			}
			else {
				startButtonTransparency += (255 - startButtonTransparency) / 3f;
				startButtonWidth += ((startButton_img.width * 1.f) - startButtonWidth) / 3f;
				startButtonHeight += ((startButton_img.height * 1.f) - startButtonHeight) / 3f;
			}
			fill(0, 120);
			textSize(144);
			text("GAME: THE GAME", width / 2, 120);
			tint(255, startButtonTransparency);
			image(startButton_img,
				width / 2 - startButtonWidth / 2,
				height / 2 - startButtonHeight / 2,
				startButtonWidth,
				startButtonHeight);
			drawVignette(0, 0);
			drawVignette(0, 0);
		}

		public void reset() {
			startButtonTransparency = 255;
			startButtonWidth = startButton_img.width;
			startButtonHeight = startButton_img.height;
			backgroundBrightness = 250;
		}
	}

	class Particle {
		Body body;
		float w, h, gravity, theta, transparency, transparencyVel;
		int myColor;

		Particle(float x, float y, float vx, float vy, float gravity, float w, float h, float transparency, float transparencyVel, int myColor) {
			this.w = w;
			this.h = h;
			this.gravity = gravity;
			// The pixel position is divided by WS before conversion, and draw multiplies by WS
			// again, so the body lives at a reduced scale.
			makeBody(new Vec2(x / WS, y / WS), this.w, this.h);
			body.setLinearVelocity(new Vec2(vx, vy));
			body.setAngularVelocity(random(-40, 40));
			this.transparency = transparency;
			this.transparencyVel = transparencyVel;
			this.myColor = myColor;
		}

		public void killBody() {
			box2d.destroyBody(body);
		}

		// Is it off screen?
		public boolean done() {
			// Let's find the screen position of the particle
			Vec2 pos = box2d.getBodyPixelCoord(body);
			// Is it off the bottom of the screen?
			if (pos.y > height + w * h) {
				killBody();
				return true;
			}
			return false;
		}

		// Drawing the particle
		public void draw() {
			// Let's find the screen position of the particle
			Vec2 pos = box2d.getBodyPixelCoord(body);
			pos.x *= WS;
			pos.y *= WS;
			// Get its angle of rotation
			theta = body.getAngle();
			// Pull down
			Vec2 bodyVel = body.getLinearVelocity();
			// Adds this particle's own gravity to the velocity each frame, beside whatever the
			// world applies.
			body.setLinearVelocity(new Vec2(bodyVel.x, bodyVel.y - gravity));
			transparency -= transparencyVel;
			if (transparency <= 0) {
				killBody();
				// The particle is removed from the list while the list may still be iterated; the
				// rest of this frame's draw still runs on a destroyed body.
				particles.remove(this);
			}
			pushMatrix();
			translate(pos.x, pos.y);
			rotate(theta);
			fill(myColor, transparency);
			noStroke();
			rect(0, 0, w, h);
			popMatrix();
		}

		// This function adds the rectangle to the box2d world
		public void makeBody(Vec2 center, float w_, float h_) {
			// Define a polygon
			PolygonDef sd = new PolygonDef();
			// Figure out the box2d coordinates
			float box2dW = box2d.scalarPixelsToWorld(max(4.5f, w_) / 2) / WS;
			float box2dH = box2d.scalarPixelsToWorld(max(4.5f, h_) / 2) / WS;
			// We're just a box
			sd.setAsBox(box2dW, box2dH);
			// Parameters that affect physics
			sd.density = 1;
			sd.friction = 0.5f;
			sd.restitution = 0.4f;
			// Category bit 4 puts particles in their own collision group for filtering.
			sd.filter.categoryBits = 4;
			// Create the body
			BodyDef bd = new BodyDef();
			bd.position.set(box2d.coordPixelsToWorld(center));
			body = box2d.createBody(bd);
			// Attach the shape to the body
			body.createShape(sd);
			body.setMassFromShapes();
		}
	}

	class Platform extends Prop {
		boolean[] belowAce;

		Platform(float x, float y, float w) {
			this.x = x;
			this.y = y;
			this.w = w;
			h = 12;
			type = "platform";
			// Makes one flag per Ace, or two when no Aces exist yet.
			if (ace != null) {
				belowAce = new boolean[ace.length];
			}
			else {
				belowAce = new boolean[2];
			}
		}

		public void draw() {
			if (editMode) {
				dragMeMath();
			}
			pushMatrix();
			translate(x, y);
			drawBody();
			drawHighlight();
			if (draggingMe) {
				drawGuidelines();
			}
			popMatrix();
		}

		public void drawBody() {
			noStroke();
			fill(0, 32);
			rect(0, 0, w, h);
			fill(0, 100);
			rect(0, -h * .3f, w, h * .3f);
		}
	}

	class Prop {
		Body body;
		float x, y, w, h, buttonX, buttonY, buttonW, buttonH, anchorX, anchorY, transparency, highlightTransparency;
		float theta, Hue, Saturation, Brightness;
		float clickXOffset, clickYOffset;
		String type = "";
		int channel;
		boolean draggingMe, left;

		public void drawHighlight() {
			if (editMode) {
				if (propSelected == this) {
					fill(255, 40 + 80 * (sin(frameCount / 12f) + 1) / 2f);
					noStroke();
					rect(0, 0, w, h);
					noFill();
					stroke(120, 255, 180);
					strokeWeight(3);
					rect(0, 0, w + 12, h + 12);
				}
				else if (mouseOver_box_world(x, y, w, h)) {
					fill(120, 255, 255, 32);
					noStroke();
					rect(0, 0, w, h);
				}
				noStroke();
			}
		}

		public void dragMeMath() {
			if (mousePressed && mouseButton == LEFT && fFWTMHBHD < 2) {
				if (mouseOver_box_world(x, y, w, h)) {
					propSelected = this;
					draggingMe = true;
					clickXOffset = x - mouseX;
					clickYOffset = y - mouseY;
				}
				else if (propSelected == this) {
					propSelected = null;
				}
			}
			if (!mousePressed || propSelected != this) {
				draggingMe = false;
			}
			if (draggingMe) {
				x = mouseX + clickXOffset;
				y = mouseY + clickYOffset;
				if (!keyDown_ALT) {
					// Truncation toward zero snaps to the grid, so negative coordinates round up
					// toward zero. Holding ALT skips snapping.
					x = parseInt(x / gridSize) * gridSize;
					y = parseInt(y / gridSize) * gridSize;
				}
				// The type test compares references; it matches only when the same interned string
				// literal was assigned.
				if (propSelected.type == "seesaw") {
					propSelected.anchorX = propSelected.x;
					propSelected.anchorY = propSelected.y;
				}
			}
			if (propSelected == this) {
				if (keyPressed) {
					if (key == 'E') {
						// Pressing 'E' snaps the size down to whole grid cells; anything under one
						// cell becomes 0.
						w = parseInt(w / gridSize) * gridSize;
						h = parseInt(h / gridSize) * gridSize;
					}
				}
			}
		}

		public void displayChannel() {
			textAlign(CENTER, CENTER);
			textFont(bebas, 32);
			fill(channel * 40, 0, 255, 200);
			text(channel, 2, 3);
			fill(channel * 40, 255, 150, 255);
			text(channel, 0, 0);
		}

		public void drawGuidelines() {
			stroke(140, 255, 128);
			strokeWeight(1);
			line(-w / 2, -1000, -w / 2, 1000);
			line(w / 2, -1000, w / 2, 1000);
			line(-1000, -h / 2, 1000, -h / 2);
			line(-1000, h / 2, 1000, h / 2);
		}

		public void killBody() {
			// Nulling the body after destroying it lets killBody run more than once.
			if (body != null) {
				box2d.destroyBody(body);
				body = null;
			}
		}

		public void removeMe() {
			killBody();
		}
	}
}
