import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PImage;

public class AsymmetricalCoop16 extends PApplet {

	// Loose particles spawned by props, such as the sparks thrown up by lava
	ArrayList particles;
	
	boolean editMode = false;
	
	Ace[] ace;
	
	Camera camera;
	
	// Each ace's color, indexed like ace[]
	int[] aceColors;
	
	// Mouse position where the right-button drag started; while the button is held the camera
	// pans by the distance from this point
	float clickXOffset;
	float clickYOffset;
	
	// Level objects grouped by kind
	CameraBound[] cameraBounds;
	Goal[] goals;
	Start[] starts;
	Star[] stars;

	// Icons drawn above each goal: the bird for ace[0], the fish for ace[1]
	PImage bird_img;
	PImage fish_img;

	class Camera {

		// When true, the camera tracks the midpoint of ace[0] and ace[1]; otherwise it drifts
		// with xVel and yVel.
		boolean followAce = true;

		float x;
		float y;
		float z;
		float xVel;
		float yVel;
		float xTarget;
		float yTarget;
		float zTarget;

		// The target can move up to centerSpace away from the camera in either direction before
		// the camera starts to follow.
		float centerSpace = 40.0f;

		Camera() {
			reset();
		}
		
		public void draw() {
			// Ease z toward zTarget every frame so zooming is smooth.
			z += ((zTarget - z) / 20);
			
			if (followAce) {
				xVel = 0;
				yVel = 0;
				xTarget = (ace[0].pos.x + ace[1].pos.x) / 2;
				// When one ace is dead, follow only the survivor horizontally.
				if (ace[0].dead) {
					xTarget = ace[1].pos.x;
				}
				else if (ace[1].dead) {
					xTarget = ace[0].pos.x;
				}
				// Dead zone. The camera moves only once the target is more than centerSpace away,
				// and then eases 1/14 of the overshoot. With the target 100 to the right, x moves
				// (100 - 40) / 14 ≈ 4.3 this frame.
				if (xTarget < x - centerSpace) {
					x += (xTarget - x + centerSpace) / 14;
				}
				if (xTarget > x + centerSpace) {
					x += (xTarget - x - centerSpace) / 14;
				}
				// Keeps the view's edges inside cameraBounds[0] (left) and cameraBounds[1]
				// (right), so the array needs at least two entries in that order. If the bounds
				// are closer together than width, the right clamp is applied last and wins.
				if (x < cameraBounds[0].x + width / 2) {
					x = cameraBounds[0].x + width / 2;
				}
				if (x > cameraBounds[1].x - width / 2) {
					x = cameraBounds[1].x - width / 2;
				}
				yTarget = (ace[0].pos.y + ace[1].pos.y) / 2;
				
				// Ease toward the target once it leaves the dead zone; downward following only
				// happens while the camera is above the middle of the screen.
				if (yTarget < y - centerSpace) {
					y += (yTarget - y + centerSpace) / 14;
				}
				if (yTarget > y + centerSpace) {
					// Downward following is capped: once y reaches height / 2, the camera no
					// longer moves down.
					if (y < height / 2) {
						y += (yTarget - y - centerSpace) / 14;
					}
				}
			}
			else {		
				// The velocity decays to 0.9 of itself each frame, so a speed of 10 falls below 1
				// after about 22 frames.
				x += xVel;
				y += yVel;
				
				// Decelerate the camera by 10% every frame.
				xVel *= .9f;
				yVel *= .9f;
				 
			}
			
			// Adds velocity every frame the right button is held, scaled 1/120 by the drag
			// distance. In follow mode the velocity is never applied to x and y and is zeroed
			// again next frame, so dragging only pans when followAce is false.
			if (mousePressed && mouseButton == RIGHT) {
				xVel += (mouseX - clickXOffset) / 120;
				yVel += (mouseY - clickYOffset) / 120;
			}
			
			// The eye distance (height / 2) / tan(30°) makes one world unit equal one pixel on the
			// z = 0 plane, and z pushes the eye back to zoom out. For height 600 that distance is
			// about 519.6, and with z = 3000 it is about 3519.6.
			camera(
				x, y, (height / 2.0f) / tan(PI * 30.0f / 180.0f) + z,
				x, y, 0,
				0, 1, 0
			);
			
			// 'z' resets the zoom, 'q' zooms far out.
			if (keyPressed && key == 'z') {
				zTarget = 0;
			}
			else if (keyPressed && (key == 'q') ) {
				zTarget = 3000;
			}
		}
		
		public void drawDefault() {
			camera(
				width/2, height/2, (height / 2.0f) / tan(PI * 30.0f / 180.0f),
				width/2, height/2, 0,
				0, 1, 0
			);
		}
		
		/**
		 * Called from the constructor, when ace and starts may still be null; each is guarded
		 * before use. Once ace exists, ace[0] must be present.
		 */
		public void reset() {
			x = (width / 2);
			y = (height / 2);
			if (ace != null) {
				y = ((ace[0].pos.y + ace[0].pos.y) / 2) - (height / 2);
			}
			xVel = 0;
			yVel = 0;
			if (starts != null && starts[0] != null) {
				x = starts[0].x;
			}
		}

	}
	
	class Foreground extends Prop {
		
		int myColor;
		String imageName;
		PImage myImage;
		
		Foreground(float fX, float fY, float fW, float fH, String fImageName, float fHue, float fSaturation, float fBrightness, float fTransparency) {
			x = fX;
			y = fY;
			w = fW;
			h = fH;
			imageName = fImageName;
			// Images are loaded from the foreground folder. If loading yields null, draw falls
			// back to a plain rectangle.
			myImage = loadImage("foreground/" + imageName);
			Hue = fHue;
			Saturation = fSaturation;
			Brightness = fBrightness;
			transparency = fTransparency;
			type = "foreground";
		}
		
		public void draw() {
			if (editMode) {
				dragMeMath();
			}
			
			tint(color(Hue, Saturation, Brightness, transparency));
			pushMatrix();
				translate(x, y);
				// Fallback when the image did not load.
				if (myImage == null) {
					fill(000, 200, 255);
					noStroke();
					rect(0, 0, w, h);
				}
				else {
					image(myImage, -w / 2, -h / 2, w, h);
				}
				drawHighlight();
			popMatrix();
		}
		
	}
	
	class Goal extends Prop {

		int id;

		Goal(float fX, float fY) {
			x = fX;
			y = fY;
			w = 60;
			h = 100;
			// The id is the length of goals at construction time. It indexes ace, stars and
			// aceColors, so each of those needs an entry at that index.
			id = goals.length;
			type = "goal";
		}

		public void draw() {
			if (editMode) {
				dragMeMath();
			}
			
			pushMatrix();
				translate(x, y);
				if (ace[id].lockedInExit) {
					// Pale tint of the ace's color once the ace is locked in the exit
					fill(hue(aceColors[id]), 40, 255, 220);
				}
				else {
					if (!stars[id].collected) {
						noFill();
					}
					else if (ace[id].touchingMyGoal()) {
						// Dimmer fill while the ace touches its own goal
						fill(255, 128);
					}
					else {
						fill(255, 220);
					}
				}
				if (stars[id].collected) {
					stroke(aceColors[id]);
				}
				else {
					stroke(aceColors[id], 180);
				}
				strokeWeight(4);
				rect(0, 0, w - 6, h - 6);
				rect(0, 0, w - 4, h - 4);
				noFill();
				stroke(hue(aceColors[id]), 255, 80, 200);
				strokeWeight(1.8f);
				rect(0, 0, w, h);
				if (ace[id].lockedInExit) {
					fill(255, 220);
				}
				else {
					fill(hue(aceColors[id]), saturation(aceColors[id]), 220, 60);
				}
				stroke(aceColors[id]);
				strokeWeight(2);
				if (stars[id].collected) {
					noTint();
				}
				else {
					tint(128, 128);
				}
				// Goal 0 shows the bird and every other goal shows the fish.
				if (id == 0) {
					image(bird_img, -10, ((-h * 0.5f) - 12) - 10, 22, 22);
				} else {
					image(fish_img, -10, ((-h * 0.5f) - 12) - 10, 22, 22);
				}
				noTint();
				if (ace[id].lockedInExit) {
					noFill();
					stroke(54, 240, 220);
					strokeWeight(5);
					beginShape();
						// Check mark above the goal
						vertex(-10, (-h * 0.5f) - 12 - 4);
						vertex(-1, (-h * 0.5f) - 12 + 4);
						vertex(12, (-h * 0.5f) - 12 - 14);
					endShape();
				}
				// Faint preview of the ace while it isn't locked in the exit.
				if (!ace[id].lockedInExit) {
					tint(255, 64);
					image(ace[id].aceStanding_img, -32, -32, 64, 64);
					noTint();
				}
				drawHighlight();
				if (draggingMe) {
					drawGuidelines();
				}
			popMatrix();
		}

	}
	
	class Hydrant extends Prop {

		// Water level from 0 to 1; refills slowly each frame
		float fullness;

		// Set while an ace is over the hydrant; cleared after each draw
		boolean aceOverMe;

		Hydrant(float fX, float fY, float fW, float fH) {
			x = fX;
			y = fY;
			w = fW;
			h = fH;
			fullness = 1;
			type = "hydrant";
		}

		public void draw() {
			if (editMode) {
				dragMeMath();
			}
	    
			if (fullness < 1) {
				// Refill a little each frame.
				fullness = min(fullness + 0.01f, 1);
			}

			pushMatrix();
				translate(x, y);
				fill(255, 80  );
				noStroke();
				rect(0, 0, w + 20, h + 20);
				fill(190);
				stroke(100);
				strokeWeight(2); 
				rect(0, h / 2 - (h * .2f), w * .6f, h * .4f);
				if (aceOverMe) {
					fill(128, 255, 230, 120);
				}
				else {
					fill(128, 255, 230);
				}
				noStroke();
				// CORNER lets the water bar grow upward from h * 0.1 with a negative height. With
				// h = 100 and fullness 0.5, it is 30 pixels tall. CENTER is restored right after
				// because every other rect here assumes it.
				rectMode(CORNER);
				rect(-w / 2, h * 0.1f, w, -h * 0.6f * fullness);
				rectMode(CENTER);
				noFill();
				stroke(128, 255, 220);
				strokeWeight(3);
				rect(0, -h * 0.2f, w, h * 0.6f);
				drawHighlight();
				if (draggingMe) {
					drawGuidelines();
				}
			popMatrix();
			// Cleared after drawing, so whatever sets it must do so again every frame before draw
			// for the highlight to persist.
			aceOverMe = false;
		}
		
	}

	class Ladder extends Prop {

		// Draw rungs every rungSpacing pixels
		float rungSpacing = 40;

		Ladder(float fX, float fY, float fW, float fH) {
			x = fX;
			y = fY;
			w = fW;
			h = fH;
			type = "ladder";
		}

		public void draw() {
			if (editMode) {
				dragMeMath();
			}
			
			pushMatrix();
				translate(x, y);
				stroke(120, 20, 200);
				strokeWeight(5);
				line(-w / 2, -h / 2, -w / 2, h / 2);
				line(w / 2, -h / 2, w / 2, h / 2);
				// Truncates, so any leftover below the last full spacing gets no rung. With h =
				// 130 there are 3 rungs, at 20, 60 and 100 from the top.
				int rungs = PApplet.parseInt(h / rungSpacing);
				stroke(32, 50, 180);
				strokeWeight(3);
				for (int i = 0; i < rungs; i++) {
					// The cos wobble depends on x and the rung index, not time, so each ladder's
					// rungs keep a fixed tilt until it is moved.
					line(
						-w / 2 - 8, -h / 2 + (rungSpacing * (i + 0.5f)) + cos(x + i * 3     ) * 2,
						 w / 2 + 8, -h / 2 + (rungSpacing * (i + 0.5f)) + cos(x + i * 3 + 1.f) * 2
					);
				}
				drawHighlight();
				if (draggingMe) {
					drawGuidelines();
				}
			popMatrix();
		}
		
	}

	class Lava extends Prop {

		ArrayList heatParticles;

		int frameCountToAddNextParticle;

		Lava(float fX, float fY, float fW, float fH) {
			x = fX;
			y = fY;
			w = fW;
			h = fH;
			heatParticles = new ArrayList();
			frameCountToAddNextParticle = frameCount + 30;
			type = "lava";
		}
		
		public void draw() {
			if (editMode) {
				dragMeMath();
			}
			
			// A new heat particle every 20 frames, spawned within the middle 80% of the lava's
			// width.
			if (frameCount % 20 == 0) {
				// Periodically add a new heat particle above the lava
				heatParticles.add(
					new HeatParticle(
						random(-w * 0.4f, w * 0.4f), 0,
						random(2, 4), random(2, 4),
						random(140, 190), 1,
						color(random(0, 12), random(200, 220), random(100, 220))
					)
				);
				
			}
			if (frameCount >= frameCountToAddNextParticle) {
				// Sparks go to the sketch-wide particles list in world coordinates, unlike heat
				// particles, which are drawn inside this lava's translate.
				particles.add(
						new Particle(
								x + random(-w * 0.4f, w * 0.4f), y,
								random(-3, 3), random(4, 7), 0.2f,
								4, 4, 255, 1,
								color(random(10, 18), 255, random(220, 255))
								)
						);
				// parseInt truncates, so the next spark comes 30 to 79 frames later.
				frameCountToAddNextParticle = frameCount + PApplet.parseInt(random(30, 80));
			}
			
			pushMatrix();
				translate(x, y);
				for (int i = 0; i < heatParticles.size(); i++) {
					((HeatParticle) heatParticles.get(i)).draw();
				}
				fill(
						16 + sin(frameCount * 0.07f) * 3,
						255,
						245 + cos(frameCount * 0.07f) * 10
					);
				stroke(16, 255, 220);
				strokeWeight(3);
				rect(0, 0, w, h);
				drawHighlight();
	            if (draggingMe) {
	                drawGuidelines();
	            }
			popMatrix();
		}
		
		class HeatParticle {

			// Particles rise from their spawn point and wiggle left and right around anchorX
			float x;
			float y;
			float anchorX;

			// Width and height of the particle itself
			float w;
			float h;

			// Spin angle and its change per frame
			float theta;
			float thetaVel;

			// The particle fades by transparencyVel each frame until it disappears
			float transparency;
			float transparencyVel;

			// Wiggle around anchorX within this much
			float waviness;
			float waveOffset;

			// Particle color
			int myColor;

			HeatParticle(float fAnchorX, float fY, float fW, float fH, float a, float aVel, int c) {
				anchorX = fAnchorX;
				y = fY;
				w = fW;
				h = fH;
				theta = random(180);
				thetaVel = random(-.2f, .2f);
				transparency = a;
				transparencyVel = aVel;
				waviness = random(8, 14);
				waveOffset = random(PI);
				myColor = c;
			}

			public void draw() {
				x = anchorX + cos(frameCount * .05f + waveOffset) * waviness;
				y -= 0.6f;
				transparency -= transparencyVel;
				// The particle leaves the list once transparency reaches zero. With aVel 1 and a
				// start of 140–190, it lives that many frames.
				if (transparency <= 0) {
					// Take it out of the list once it has faded out
					heatParticles.remove(this);
				} 
				theta += thetaVel;
	    
				noStroke();
				fill(myColor, transparency * .15f);
				fill(myColor, transparency * .4f);
				fill(myColor, transparency);
				rect(
		        anchorX + cos(frameCount * .05f + waveOffset) * waviness, y,
		        w, h
		      );
			}
			
		}
		
	}

	class LevelSelect {

		boolean autoScroll;

		// Width and height of each level icon
		float levelIconWidth;
		float levelIconHeight;

		// Gaps between icons in the X and Y directions
		float levelIconSpacingX;
		float levelIconSpacingY;

		// Vertical offset of the icon grid
		float levelIconOffsetY;

		// Scroll position and scrollable extent
		float scrollY;
		float scrollHeight;

		// White overlay and its change per frame
		float whiteoutTransparency;
		float whiteoutTransparencyDelta;

		boolean active;

		// The icon the player picked
		int selectedLevelIconId;

		// One icon per level
		LevelIcon[] levelIcon;

		Scrollbar scrollbar;

		LevelSelect() {
			// Icon size scales with the window; spacing, offset and scroll extent are fixed.
			levelIconWidth = width * 0.09f;
			levelIconHeight = height * 0.09f;

			levelIconSpacingX = 50;
			levelIconSpacingY = 16;
			levelIconOffsetY = 280;
			
			scrollHeight = 1000;
	  
			active = true;

			reset();
		}

	}
	
}
