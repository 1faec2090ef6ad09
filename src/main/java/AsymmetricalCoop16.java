import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

import pbox2d.PBox2D;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class AsymmetricalCoop16 extends PApplet {

/***** Classes *****/

// Spawn point of an Ace (only visible in level editor mode)
class Start extends Prop {
	int id;

	Start(float x, float y) {
		this.x = x;
		this.y = y;
		w = 80;
		h = 120;
		// The id is the current length of starts, so starts must already exist and each new Start
		// takes the next index; it also indexes aceColors, which holds only two colours.
		id = starts.length;
		type = "start";
	}

	public void draw() {
		if (editMode) {
			dragMeMath();
			pushMatrix();
			translate(x, y);
			// The spawn marker is tinted with its Ace's colour at partial alpha so the two spawns
			// can be told apart in the editor.
			tint(aceColors[id], 140);
			image(enter_img, -w / 2, -h / 2, w, h);
			noTint();
			drawHighlight();
			if (draggingMe) { drawGuidelines(); }
			popMatrix();
		}
	}
}

/***** Sound *****/

	AudioPlayer[] music;
	Minim minim;

/***** Scene objects *****/

	ArrayList barriers, boundaries, buttons, foregrounds, hydrants,
	          ladders, lavas, particles, platforms, seesaws;

/***** Basic Game settings (global variables) *****/

	boolean editMode = false;               // Toggle between "real play" mode vs "level editor" mode
	// If you are reloading the same level, don't cover the screen when the level name fades in
	boolean reloadingSameLevel;
	/** Stops drawing the vignette once frameRate has been too low for too many frames. */
	boolean slowComputer = false;
	boolean[] keyDown = new boolean[19];
	boolean keyDown_ALT,
	        keyDown_CONTROL,
	        keyDown_SHIFT;
	PBox2D box2d;                           // The physics world
	Ace[] ace;                              // The player character(s)
	Camera camera;                          // The dynamic game-camera (not a physical object!)
	CameraBound[] cameraBounds;
	Goal[] goals;
	Start[] starts;
	Star[] stars;
	LevelSelect levelSelect;                // The level select screen
	MainMenu mainMenu;                      // Interface class for the main menu
	int[] aceColors;
	Prop propSelected;                      // Any prop the mouse is over or dragging (level edit mode only) 
	float gravity = 0.4f, 
	      gridSize = 10,
	      clickXOffset, clickYOffset,
	      levelTextTransparency, levelTextTransparencyDelta,
	      coverFadeTransparency, coverFadeDelta;
	static float WS = 5.0f;

/***** Helper variables *****/

	int fFWTMHBHD,                          // Frames for which the mouse has been held down
	    fFWTFRHBLT15,                       // Frames for which the frameRate has been below 15
	    fSMLM;                              // Frames since the mouse last moved
	int[] fSKLP = new int[9],               // Frames since each key was last pressed
	      fFWKHBP = new int[12];            // Frames for which each key has been pressed
	int currentLevel = 0, currentWorld = 0, currentMusicTrack = 0,  // Keeps track of current level in level loading
	    levelType; 

/***** Language *****/

	PFont bebas, existenceLight;
	
	// Level names by world and level
	String[][] levelName;
	
/***** Saving and loading data *****/

	PrintWriter output;

	// Image assets
	PImage enter_img, exit_img, industrial_img, sky_img, star_img,
	       bird_img, trap_cloud_img, fish_img, trap_bubble_img, startButton_img, upArrowKey_img,
	       vignette_img, whiteVignette_img;
	PImage[] worldIcon_img;

/***** Setup function (called once when the game is run) *****/

public void setup() {
	// OPENGL renderer at a fixed 1024x768; most screen-to-world maths uses width/2 and height/2 of
	// this size.
	size(1024, 768, OPENGL);
	smooth();
	colorMode(HSB);
	frameRate(50);
	rectMode(CENTER);
	smooth();
	background(132, 32, 100);
	
	fill(200);
	textAlign(CENTER, CENTER);
	textSize(52);
	text("loading  =)", width / 2, height / 2);

	// Extend PApplet to include MouseWheel support
	addMouseWheelListener(new MouseWheelListener() {
		public void mouseWheelMoved(MouseWheelEvent evt) {
			mouseWheel(evt.getWheelRotation());
		}
	});

	// Initialize sound library
	minim = new Minim(this);

	// Initialize the Box2D world
	box2d = new PBox2D(this);
	box2d.createWorld();
	// World gravity is switched off here; the gravity field in this class is kept separately.
	box2d.setGravity(0.0f, 0.0f);

	// Character colors (hue, saturation, brightness)
	aceColors = new int[2];
	aceColors[0] = color(128, 100, 255);
	aceColors[1] = color(144, 255, 180);

	// Initialize all ArrayList objects
	barriers = new ArrayList();
	boundaries = new ArrayList();
	buttons = new ArrayList();
	foregrounds = new ArrayList();
	hydrants = new ArrayList();
	ladders = new ArrayList();
	lavas = new ArrayList();
	particles = new ArrayList();
	platforms = new ArrayList();
	seesaws = new ArrayList();
	bebas = loadFont("Bebas-72.vlw"); // main font for the game
	existenceLight = loadFont("Existence-Light-48.vlw");
	textFont(bebas);

	setImages();
	// Camera must exist before the menu objects are built.
	camera = new Camera(); // need this to initialize before menu objects
	levelSelect = new LevelSelect();
	mainMenu = new MainMenu();
}

/***** Main Loop (called once per frame) *****/

public void draw() {
	/***** Update frame counters *****/
	
	if (mousePressed) { fFWTMHBHD++; } else { fFWTMHBHD = 0; }
	// Counts frames with no pointer motion; after 60 frames (about 1.2 s at 50 fps) the cursor is
	// hidden during play.
	if (mouseX == pmouseX && mouseY == pmouseY) { fSMLM++; } else { fSMLM = 0; }
	// Frames-since-press counters are only ever reset by keyPressed; they climb every frame
	// otherwise.
	for (int i = 0; i < fSKLP.length; i++) { fSKLP[i]++; }
	// Each key's held-frame counter grows while its keyDown flag is set and resets to 0 on
	// release; indexes run 0..11 here, so keyDown needs at least 12 slots (it has 19).
	for (int i = 0; i < fFWKHBP.length; i++) { if (keyDown  [i]) { fFWKHBP[i]++; } else { fFWKHBP[i] = 0; } }
	if (!editMode && !levelSelect.active && fSMLM > 60) { noCursor(); } else { cursor(); }

	/***** Draw frame *****/

	if (mainMenu.active) {
		mainMenu.draw();
    camera.drawDefault();    
	}
	
	else if (!levelSelect.active) {
		// The physics world advances only while a level is on screen, so it stays frozen under the
		// main menu and level select.
		box2d.step();

		// Redraw background every frame to prevent "ghosting" of last frame
	  drawBackground();

	  // Draw order sets layering: later lists paint over earlier ones, and the Aces are drawn last
	  // so they sit on top of every prop.
	  for (int i = 0; i < lavas        .size(); i++) { (  (Lava)        lavas.get(i)).draw(); }
	  for (int i = 0; i < boundaries   .size(); i++) { (  (Boundary)   boundaries.get(i)).draw(); }
	  for (int i = 0; i < particles    .size(); i++) { (  (Particle)   particles.get(i)).draw(); }
	  for (int i = 0; i < seesaws      .size(); i++) { (  (Seesaw)     seesaws.get(i)).draw(); }
	  for (int i = 0; i < foregrounds  .size(); i++) { (  (Foreground) foregrounds.get(i)).draw(); }
	  for (int i = 0; i < hydrants     .size(); i++) { (  (Hydrant)    hydrants.get(i)).draw(); }
	  for (int i = 0; i < starts       .length;  i++) {   starts             [i].draw(); }
	  for (int i = 0; i < ladders      .size(); i++) { (  (Ladder)     ladders.get(i)).draw(); }
	  for (int i = 0; i < buttons      .size(); i++) { (  (Button)     buttons.get(i)).draw(); }
	  for (int i = 0; i < platforms    .size(); i++) { (  (Platform)   platforms.get(i)).draw(); }
	  for (int i = 0; i < barriers     .size(); i++) { (  (Barrier)    barriers.get(i)).draw(); }
	  for (int i = 0; i < stars        .length;  i++) {   stars              [i].draw(); }
	  for (int i = 0; i < goals        .length;  i++) {   goals              [i].draw(); }
	  if (editMode) {
	    for (int i = 0; i < cameraBounds.length; i++) { cameraBounds[i].draw(); }
	  }
	  // Each Ace updates its own movement right before drawing, so its motion runs at the frame
	  // rate rather than on a separate timer.
	  for (int i = 0; i < ace          .length;  i++) { ace[i].math(); ace[i].draw(); }

		camera.draw();
		
		// Count slow frames; skip the vignette on slow computers
		if (frameRate < 15) { fFWTFRHBLT15++; }
		if (fFWTFRHBLT15 > 20) { slowComputer = true; }
		if (!slowComputer) { drawVignette(); }

		// Draw level name
		fill(255, 200);
		textAlign(LEFT, TOP);
		textFont(existenceLight); textSize(32);
		// Both bounds checks keep an advanced-past-the-end level (e.g. ALT+RIGHT in the editor)
		// from indexing outside levelName.
		if (currentWorld < levelName.length) {
			if (currentLevel < levelName[currentWorld].length) {
	      // Text is placed in world coordinates, so offsetting by the camera's top-left corner
	      // pins it to the screen's top-left (8, 7 px in).
	      text(levelName[currentWorld][currentLevel], 8 + camera.x - width / 2, 7 + camera.y - height / 2);
			}
		}
		
		// Fade the level name across the screen when a new level has just begun
		if (levelTextTransparency > 0) {
			// Subtracting 100 lets the full-screen cover vanish before the title box does; the box
			// uses 1.5x alpha, which clamps at full opacity early in the fade.
			fill(120, 0, 250, levelTextTransparency - 100);
			noStroke();
			if (!reloadingSameLevel) { rect(camera.x, camera.y, width, height); }
			fill(0, levelTextTransparency * 0.2f);
			noStroke();
			rect(camera.x + 4, camera.y + 3, 260, 120);
			fill(120, 0, 255, levelTextTransparency * 1.5f);
			stroke(120, 120, 100, levelTextTransparency * 1.5f);
			strokeWeight(1);
			rect(camera.x, camera.y, 260, 120);
			fill(0, levelTextTransparency * 1.5f);
			textAlign(CENTER, CENTER);
			textFont(existenceLight);
			textSize(36);
			if (currentWorld < levelName.length) {
			  if (currentLevel < levelName[currentWorld].length) {
	  	    text(levelName[currentWorld][currentLevel], camera.x, camera.y, 260, 120);
		    }
		  }
			// The fade runs only while transparency is positive; a zero delta would leave the
			// title on screen indefinitely.
			levelTextTransparency -= levelTextTransparencyDelta;
		}
	  
	  // Remind player how to refresh level
	  if (ace[0].dead || ace[1].dead) {
			fill(0);
			textFont(existenceLight, 32);
			textAlign(CENTER, TOP);
	    text("Uh-oh... Umm, ENTER to restart the level.", camera.x, camera.y - height / 2 + 5);
	  }
		
		// Blank out screen when player finishes the level
		if (coverFadeTransparency > 0 || coverFadeDelta != 0) {
			coverFadeTransparency += coverFadeDelta;
			fill(120, 0, 250, coverFadeTransparency);
			noStroke();
			rect(camera.x, camera.y, width, height);
			// Alpha past 255 changes nothing visible; waiting until 340 holds a fully covered
			// screen for a few frames before the next level loads.
			if (coverFadeTransparency > 340) { // delayed so cover has time to fade in completely
				coverFadeDelta = 0;
				coverFadeTransparency = 0;
				// Transparency and delta are cleared before levelCompleted so the cover does not
				// fire again on the next frame.
				levelCompleted();
			}
		}
		
		if (editMode) { fill(0, 64); textAlign(CENTER, TOP); textFont(bebas, 24); }
  }
  
  else {
    levelSelect.draw();
    camera.drawDefault();
  }
    
  } // end draw()
  
/***** Primary functions for viewing the world *****/

// Draw side-scrolling background (wraparound)
public void drawBackground() {
	background(255);
	if (!editMode) {
		background(132, 20, 250);
		PImage sky_img;
		// The sky moves at half the camera speed for parallax; three copies one screen-width apart
		// keep the view filled as the offset drifts.
		float skyOffset = (camera.x / 2);
		if (levelType == 0) { sky_img = this.sky_img; } else { sky_img = industrial_img; }
		image(sky_img, skyOffset,         camera.y - height / 2, width, height);
		image(sky_img, skyOffset - width, camera.y - height / 2, width, height);
		image(sky_img, skyOffset + width, camera.y - height / 2, width, height);
	}
}

// Draw the vignette over the camera's view
public void drawVignette() {
  drawVignette(camera.x - width  / 2,
               camera.y - height / 2);
}

public void drawVignette(float x, float y) {
  tint(255, 80);
  // Both vignette variants are skipped on any frame under 20 fps, independent of the slowComputer
  // flag.
  if (frameRate > 20) { image(vignette_img, x, y, width, height); }
   noTint();
}

// Draw the white vignette over the camera's view
public void drawWhiteVignette() {
  drawWhiteVignette(camera.x - width  / 2,
                    camera.y - height / 2);
}

public void drawWhiteVignette(float x, float y) {
  tint(255, 100);
  if (frameRate > 20) { image(whiteVignette_img, x, y, width, height); }
  noTint();
}

/***** System interrupt functions (keys are released, mouse clicked, etc.) *****/

// Global key handling for game
public void keyPressed() {
	if (keyCode == LEFT) { 
		keyDown[0] = true;
		if (keyDown_ALT) {
			if (editMode == true) {
				// Go back a level without saving current level data
				if(currentLevel > 0) {
					currentLevel--;
					loadLevel(currentWorld, currentLevel);
				}
			}
		}
	}
	if (keyCode == UP) { 
		// A jump fires only on the press edge (key not already down), and also up to fFFWIASATJ
		// frames after leaving the ground.
		if (!keyDown[1]) { if (ace != null && ace[0] != null && !ace[0].dead) { if (ace[0].onGround || ace[0].fSLOG < ace[0].fFFWIASATJ) { ace[0].jump(); } } }
		// The counter and flag are set after the jump test, so the edge check above sees the
		// previous state.
		fSKLP[1] = 0; keyDown[1] = true;
	}
	if (keyCode == DOWN) { 
		fSKLP[2] = 0; keyDown[2] = true;
	}
	if (keyCode == RIGHT) { 
		fSKLP[3] = 0; keyDown[3] = true;
		if (keyDown_ALT == true) {
			if (editMode == true) {
				// Go forward a level without saving current level data
				currentLevel++;
				loadLevel(currentWorld, currentLevel);
			}
		}
	}
	if (key == 'f' || key == 'F') {
		fSKLP[4] = 0; keyDown[4] = true;
	}
	if (key == 'a' || key == 'A') {
		fSKLP[5] = 0; keyDown[5] = true;
	}
	if (key == 'w' || key == 'W') { 
		if (!keyDown[6]) { if (ace != null && ace[1] != null && !ace[1].dead) { if (ace[1].onGround || ace[1].fSLOG < ace[1].fFFWIASATJ) { ace[1].jump(); } } }
		fSKLP[6] = 0; keyDown[6] = true;
	}
	if (key == 's' || key == 'S') {
		keyDown[7] = true;
	}
	if (key == 'd' || key == 'D') {
		keyDown[8] = true;
	}
	if (keyCode == SHIFT) {
		keyDown[9] = true;
	}

if (levelSelect.active) { levelSelect.keyPress(); }

	if (keyCode == ALT) { keyDown_ALT = true; }
	if (keyCode == CONTROL) { keyDown_CONTROL = true; }
	if (keyCode == SHIFT) { keyDown_SHIFT = true; }

	// Toggle level-editor mode (press TAB key)
	if (keyCode == TAB) { editMode = !editMode; }
	if (editMode) {
		// Key code 83 is 'S' and 96 is the backtick.
		if ( (keyDown_CONTROL && keyCode == 83) || key == 96 ) { // CTRL+S or backtick
			saveLevel(currentWorld, currentLevel);
		}
		
		// Delete the selected object
		if (propSelected != null && keyPressed == true) {
			if (keyCode == DELETE || keyCode == BACKSPACE) {
				propSelected.removeMe();
			  // Type strings are compared with ==, which relies on them being the same interned
			  // literals assigned in the constructors.
			  if (propSelected.type == "barrier")    { barriers.remove(propSelected); }
        if (propSelected.type == "boundary")   { boundaries.remove(propSelected); }
        if (propSelected.type == "button")     { buttons.remove(propSelected); }
        if (propSelected.type == "foreground") { foregrounds.remove(propSelected); }
        if (propSelected.type == "hydrant")    { hydrants.remove(propSelected); }
        if (propSelected.type == "ladder")     { ladders.remove(propSelected); }
        if (propSelected.type == "lava")       { lavas.remove(propSelected); }
        if (propSelected.type == "platform")   { platforms.remove(propSelected); }
        if (propSelected.type == "seesaw")     { seesaws.remove(propSelected); }
			}
		}
		
		// Modify any selected object individually
		if (propSelected != null) {
			// Change size has two levels of granularity:
		  // one by 5 to make initial drastic changes quickly, then another by 1 to fine-tune
			if (key == '=') { propSelected.h += 5; }
			if (key == 39)  { propSelected.h -= 5; } // (apostrophe)
			if (key == '[') { propSelected.w -= 5; }
			if (key == ']') { propSelected.w += 5; }
			if (key == '+') { propSelected.h += 1; }
			if (key == 34)  { propSelected.h -= 1; } // (")
			if (key == '{') { propSelected.w -= 1; }
			if (key == '}') { propSelected.w += 1; }
			if (key == 'p') { propSelected.theta -= 0.005f; }
			if (key == 'o') { propSelected.theta += 0.005f; }
			if (key == 'k') { propSelected.channel--; }
			if (key == 'l') { propSelected.channel++; }
	
			// Move the selected boundary to the end of the list
			if (match(propSelected.type, "boundary") != null && key == '.') {
				boundaries.add(propSelected);
				boundaries.remove(propSelected);
			}
		}
	  
		// Uppercase keys to add new objects
		if (key == 'A') { barriers.add(new Barrier(camera.x, camera.y,  26, 200, 0)); }
		if (key == 'B') { buttons.add(new Button(  camera.x, camera.y, 100,  16, 0)); }
		if (key == 'G') { boundaries.add(new Boundary(camera.x, camera.y, 200, 200, 0)); }
		if (key == 'H') { hydrants.add(new Hydrant(camera.x, camera.y, 50, 100)); }
		if (key == 'D') { ladders.add(new Ladder(camera.x, camera.y, 52, 200)); }
		if (key == 'V') { lavas.add(new Lava(camera.x, camera.y, 200, 20)); }
		if (key == 'T') { platforms.add(new Platform(camera.x, camera.y, 110)); }
		if (key == 'W') { seesaws.add(new Seesaw(camera.x, camera.y, 200, 20, 1)); }
	
		// Toggle whether the camera follows the Aces
		if (key == 'c') { camera.followAce = !camera.followAce; }
	}
	else { if (key == 'c') { camera.followAce = true; } }
  if (keyCode == ENTER) {   
    loadLevel(currentWorld, currentLevel);
  }

	// Hidden key combinations: CTRL+R starts a new game, CTRL+U unlocks all levels
	if (keyDown_CONTROL) {
		// Key code 82 is 'R' and 85 is 'U'; the level select is rebuilt after a new game so it
		// reflects the reset progress.
		if (keyCode == 82) { startNewGame(); levelSelect = new LevelSelect(); }
		if (keyCode == 85) {  // unlock all worlds and levels
		  levelSelect.unlockAllLevels();
		}
	}
	// Clearing key stops Processing from treating ESC as a request to quit the sketch.
	if (key == ESC) { key = 0;
		if (!levelSelect.active) { returnToLevelSelect(); }
	}
}

// Clear key states when keys are released
public void keyReleased() {				
	if (keyCode == LEFT) { 
		keyDown[0] = false;
	}
	if (keyCode == UP) { 
		keyDown[1] = false;
	}
	if (keyCode == DOWN) { 
		keyDown[2] = false;
	}
	if (keyCode == RIGHT) { 
		keyDown[3] = false;
	}
	if (key == 'f' || key == 'F') {
		keyDown[4] = false;
	}
	if (key == 'a' || key == 'A') {
		keyDown[5] = false;
	}
	if (key == 'w' || key == 'W') { 
		keyDown[6] = false;
	}
	if (key == 's' || key == 'S') { 
		keyDown[7] = false;
	}
	if (key == 'd' || key == 'D') { 
		keyDown[8] = false;
	}
	if (keyCode == SHIFT) {
		keyDown[9] = false;
	}
	
	if (keyCode == ALT) { keyDown_ALT = false; }
	if (keyCode == CONTROL) { keyDown_CONTROL = false; }
	if (keyCode == SHIFT) { keyDown_SHIFT = false; }
} 

// Start the game from the main menu; right-click prints the world position and frees the camera
public void mousePressed() {
	// The press position is stored for drag calculations elsewhere.
	clickXOffset = mouseX;
	clickYOffset = mouseY;

	// Handle MainMenu
	if (mainMenu.active) {
		if (mouseOver_box_screen(width / 2, height / 2, mainMenu.startButtonWidth, mainMenu.startButtonHeight)) {
			mainMenu.active = false;
		}
	}

	if (mouseButton == RIGHT) {
		// Prints the clicked point in world coordinates for placing props by hand.
		println(mouseX + camera.x - width  / 2 + "   " +
						parseInt(mouseY + camera.y - height / 2));
		camera.followAce = false;
	}

}

// Scroll level select page using mousewheel
public void mouseWheel(int rotation) {
	if (levelSelect.active) {
		// The scroll step is normalised by the page height, so taller pages scroll proportionally
		// slower.
		levelSelect.scrollbar.scrollYVel += rotation * 8 / levelSelect.scrollHeight;
		levelSelect.autoScroll = false;
	}
}

@Override
public void stop() {
	// Each audio player is closed before Minim stops, then the applet shuts down.
	for (int i = 0; i < music.length; i++) {
		music[i].close();
	}
	minim.stop();
	super.stop();
}

/***** Helper functions *****/

// Easily check if mouse is over a screen-fixed box: ( box_x, box_y, box_w, box_h )
public boolean mouseOver_box_screen(float x, float y, float boxWidth, float boxHeight) {
  if (      mouseX > x - boxWidth  / 2
            && mouseX < x + boxWidth  / 2
            && mouseY > y - boxHeight / 2
            && mouseY < y + boxHeight / 2) { return true; } else { return false; }
}

// Easily check if mouse is over a world-fixed box: ( box_x, box_y, box_w, box_h )
public boolean mouseOver_box_world(float x, float y, float boxWidth, float boxHeight) {
  // Converts the box to screen space by subtracting the camera's top-left corner, the inverse of
  // the world-to-screen offset used when drawing.
  if (      mouseX                   > x - boxWidth  / 2 - (camera.x - width  / 2) &&
            mouseX                   < x + boxWidth  / 2 - (camera.x - width  / 2) &&
            mouseY + (camera.y - height / 2) > y - boxHeight / 2 &&
            mouseY + (camera.y - height / 2) < y + boxHeight / 2) { return true; } else { return false; }
}

class Ace {
  
  /***** Object body attributes *****/

  Body body, feet;
  boolean lockedInExit = false;
  boolean onGround = true, onPlatform = false, obstruction_left, obstruction_right, dead;
  Vec2 pos;
  Body bodyIAmOn;
  float w, h, nw, nh, theta, size;
  int direction, id, health, fAIFWIAI = 80;

  /***** Potential states (movement and carry) *****/

  int fFFWIASATJ = 6,  // Frames after leaving the ground in which a jump still works
      fTDPJE = 14,
      fSLOG,           // Frames since last on ground
      fSLIA, fSLI, fSLJ;
      
  /***** Controls *****/
  
  int otherAceId;
  int LEFT_KEY, UP_KEY, DOWN_KEY, RIGHT_KEY, ABSORB_KEY;

  // Objects the Ace is in range to interact with 			
  float platform_left, platform_right, platform_above, platform_below;
  Hydrant hydrantIAmTouching;
  Ladder ladderClimbing;
  
  /***** Character physics controls *****/

  float movementSpeedAir = 0.46f, 
        movementSpeedGround = 0.72f,
        frictionGround = 0.92f,
        jumpForce = 8, 
        maxXVel = 6,
        ladderClimbSpeed = 4;
  
  // Extra margin of error around the Ace
  float groundBuffer = 1, 
        sideBuffer = 6;            
  
  /***** Animation and visuals *****/
  
  int imageSwitchSpeed = 100;
  float imageCount = 0.0f;
  PImage currentImage;

  PImage aceStanding_img;
  PImage[] aceWalk_img, aceJump_img, aceClimb_img, aceSidle_img;

} // end Ace

}
