/*
 * Runs a two-player cooperative platformer on Processing, with JBox2D physics through PBox2D and
 * Minim for sound. setup loads the assets and shows the main menu, then the level select. Picking
 * an icon calls loadLevel, which parses a level XML file into the prop lists and arrays, spawns
 * the two Aces and resets the camera. Each draw frame steps the physics, draws every prop list in
 * a fixed order, runs each Ace's math before its draw, and moves the camera; the key and mouse
 * handlers fill the shared keyDown flags and frame counters that the Aces and props read. TAB
 * switches to an editor where props are dragged, resized, added and written back with saveLevel,
 * and finished levels update the progress file levelControl.txt that LevelSelect reads.
 */
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import java.io.PrintWriter;
import java.util.ArrayList;
import org.jbox2d.collision.shapes.PolygonDef;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.contacts.Contact;
import org.jbox2d.dynamics.contacts.ContactEdge;

import pbox2d.PBox2D;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.event.MouseEvent;
import processing.xml.XMLElement;

/**
 * Every class below is a non-static inner class, so it reads and writes the sketch's fields (the
 * prop lists, ace, camera, keyDown, the frame counters) directly, and its drawing calls go to this
 * one applet.
 */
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
		// id comes from starts.length at construction, so it equals this Start's slot only if the
		// Start is appended to starts right after it is built, as loadLevel and makeEmptyLevel do.
		// Ace.reset spawns ace[id] here, and id also picks the tint from aceColors.
		id = starts.length;
		type = "start";
	}

	public void draw() {
		if (editMode) {
			dragMeMath();
			pushMatrix();
			translate(x, y);
			// The entrance image is tinted with this Start's ace colour at alpha 140.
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
	/**
	 * Created in setup with this applet and stopped in dispose, after every player in music has
	 * been closed.
	 */
	Minim minim;

/***** Scene objects *****/

	// Loose particles spawned by props, such as the sparks thrown up by lava, are in particles
	ArrayList barriers, boundaries, buttons, foregrounds, hydrants,
	          ladders, lavas, particles, platforms, seesaws;

/***** Basic Game settings (global variables) *****/

	boolean editMode = false;               // Toggle between "real play" mode vs "level editor" mode
	// If you are reloading the same level, don't cover the screen when the level name fades in
	boolean reloadingSameLevel;
	/** Stops drawing the vignette once frameRate has been too low for too many frames. */
	boolean slowComputer = false;
	// will store which keys are currently being pressed
	boolean[] keyDown = new boolean[19];
	/**
	 * Set in keyPressed and cleared in keyReleased. ALT turns off grid snapping while a prop is
	 * dragged and, in edit mode, pairs with LEFT or RIGHT to step between levels; CONTROL pairs
	 * with S, R and U.
	 */
	boolean keyDown_ALT,
	        keyDown_CONTROL,
	        keyDown_SHIFT;
	/**
	 * Its world has zero gravity: each Ace and Particle subtracts its own gravity from its
	 * velocity every frame. Pixel positions and sizes are divided by WS before they reach PBox2D,
	 * and positions read back are multiplied by WS.
	 */
	PBox2D box2d;                           // The physics world
	Ace[] ace;                              // The player character(s)
	Camera camera;                          // The dynamic game-camera (not a physical object!)
	/**
	 * Index 0 is the left limit and index 1 the right limit that Camera.draw clamps x to;
	 * loadLevel adds defaults so at least two always exist.
	 */
	CameraBound[] cameraBounds;
	// start and goal areas, indexed by Ace id
	Goal[] goals;
	/**
	 * starts, goals and stars are indexed by ace id; loadLevel and makeEmptyLevel leave at least
	 * two of each.
	 */
	Start[] starts;
	Star[] stars;
	LevelSelect levelSelect;                // The level select screen
	MainMenu mainMenu;                      // Interface class for the main menu
	// Each ace's color, indexed like ace[]
	int[] aceColors;
	Prop propSelected;                      // Any prop the mouse is over or dragging (level edit mode only) 
	// how large should the snap-to grid be? (gridSize)
	// keep track of how far from the center of x and y the user clicked in an object; while the
	// right button is held the camera pans by the distance from the press (clickXOffset, clickYOffset)
	float gravity = 0.4f, 
	      gridSize = 10,
	      clickXOffset, clickYOffset,
	      levelTextTransparency, levelTextTransparencyDelta,
	      coverFadeTransparency, coverFadeDelta;
	// a scaling constant for the Box2D world coordinates.
	static float WS = 5.0f;

/***** Helper variables *****/

	// props can only be grabbed for dragging while this is below 2
	int fFWTMHBHD,                          // Frames for which the mouse has been held down
	    fFWTFRHBLT15,                       // Frames for which the frameRate has been below 15
	    fSMLM;                              // Frames since the mouse last moved
	/**
	 * Indexed by the same slots as keyDown. keyPressed zeroes a slot and draw adds one to every
	 * slot each frame, so Ace.math can tell how many frames ago UP went down.
	 */
	int[] fSKLP = new int[9],               // Frames since each key was last pressed
	      fFWKHBP = new int[12];            // Frames for which each key has been pressed
	/**
	 * loadLevel compares the requested world and level with these before changing them, which
	 * tells a reload from a new level. A levelType of 0 selects the sky background; any other
	 * value selects the industrial one.
	 */
	int currentLevel = 0, currentWorld = 0, currentMusicTrack = 0,  // Keeps track of current level in level loading
	    levelType; 

/***** Language *****/

	PFont bebas, existenceLight;
	
	// Level names by world and level
	String[][] levelName;
	
/***** Saving and loading data *****/

	PrintWriter output;//useful for levelEditor saving files

	// Image assets; bird_img and fish_img are drawn above each goal: the bird for ace[0], the fish
	// for ace[1]
	PImage enter_img, exit_img, industrial_img, sky_img, star_img,
	       bird_img, trap_cloud_img, fish_img, trap_bubble_img, startButton_img, upArrowKey_img,
	       vignette_img, whiteVignette_img;
	/**
	 * Indexed by world number; LevelSelect.draw skips null slots.
	 */
	PImage[] worldIcon_img;

/***** Setup function (called once when the game is run) *****/

public void settings() {
	// The OPENGL renderer is used because Camera calls camera(), which places a 3D eye.
	size(1024, 768, OPENGL);
	smooth();
}

public void setup() {
	// HSB with the default 0 to 255 ranges, so every fill, stroke, tint and color call in the
	// sketch reads as hue, saturation and brightness out of 255.
	colorMode(HSB);
	frameRate(50);
	// Every rect is given by its centre; Hydrant and Scrollbar switch to CORNER for one shape and
	// switch back.
	rectMode(CENTER);
	smooth();
	background(132, 32, 100);
	
	fill(200);
	textAlign(CENTER, CENTER);
	textSize(52);
	text("loading  =)", width / 2, height / 2);

	// Initialize sound library
	minim = new Minim(this);
	music = new AudioPlayer[0]; // no music tracks ship with the game

	// Initialize the Box2D world
	box2d = new PBox2D(this);
	box2d.createWorld();
	// Zero world gravity lets each Ace choose when gravity applies (not while climbing or locked
	// in an exit) through applyGravity. Particles apply their own in Particle.draw.
	box2d.setGravity(0.0f, 0.0f);

	// Character colors (hue, saturation, brightness)
	aceColors = new int[2];
	// Slot 0 belongs to ace[0] and slot 1 to ace[1]; Start, Goal and Star pick their colour with
	// their id.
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

	// setImages must run before MainMenu is built, because MainMenu.reset reads startButton_img's
	// width and height.
	setImages();
	camera = new Camera(); // need this to initialize before menu objects
	// LevelSelect's constructor reads levelControl.txt and builds levelName, which draw indexes to
	// show the level name.
	levelSelect = new LevelSelect();
	mainMenu = new MainMenu();
	// The menu shows first. After the start button is clicked, levelSelect, active since its
	// constructor, takes over until a level is loaded, so the game branch of draw only runs once
	// ace and the level arrays exist.
	mainMenu.active = true;
}

/***** Main Loop (called once per frame) *****/

public void draw() {
	/***** Update frame counters *****/
	
	if (mousePressed) { fFWTMHBHD++; } else { fFWTMHBHD = 0; }
	// fFWTMHBHD above is 1 on the first frame of a press, because it is raised before anything
	// reads it, so checks for fFWTMHBHD < 2 elsewhere fire once per click. fSMLM counts the frames
	// the mouse has not moved.
	if (mouseX == pmouseX && mouseY == pmouseY) { fSMLM++; } else { fSMLM = 0; }
	// Every slot of fSKLP grows by one each frame; keyPressed sets a slot back to 0 as its key
	// goes down.
	for (int i = 0; i < fSKLP.length; i++) { fSKLP[i]++; }
	// fFWKHBP counts the consecutive frames each of the first 12 keyDown slots has been held and
	// drops to 0 on release, so a value below 2 means the key went down this frame.
	for (int i = 0; i < fFWKHBP.length; i++) { if (keyDown  [i]) { fFWKHBP[i]++; } else { fFWKHBP[i] = 0; } }
	// During play the cursor is hidden after 60 still frames (about 1.2 s at 50 fps) and shown
	// again as soon as the mouse moves.
	if (!editMode && !levelSelect.active && fSMLM > 60) { noCursor(); } else { cursor(); }

	/***** Draw frame *****/

	if (mainMenu.active) {
		// The menu draws in screen coordinates, so drawDefault puts the camera back at the
		// standard view instead of the game camera's position.
		mainMenu.draw();
    camera.drawDefault();    
	}
	
	else if (!levelSelect.active) {
		// Physics advances one step before anything reads body positions, so props and aces draw
		// this frame's state.
		box2d.step();

		// Redraw background every frame to prevent "ghosting" of last frame
	  drawBackground();

	  // The lists are drawn in this fixed order, each over the previous: lava at the back, then
	  // walls, particles and the other props, with stars and goals near the top and the aces over
	  // everything.
	  for (int i = 0; i < lavas        .size(); i++) { (  (Lava)        lavas.get(i)).draw(); }
	  for (int i = 0; i < boundaries   .size(); i++) { (  (Boundary)   boundaries.get(i)).draw(); }
	  // Particles are walked from the end because Particle.draw can remove its own entry; going
	  // backwards keeps the indices still to be visited valid.
	  for (int i = particles.size() - 1; i >= 0; i--) { (  (Particle)   particles.get(i)).draw(); }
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
	  // Each ace runs math and then draw in the same pass, so ace[0] has already moved when ace[1]
	  // runs its math.
	  for (int i = 0; i < ace          .length;  i++) { ace[i].math(); ace[i].draw(); }

		camera.draw();
		
		// Count slow frames; skip the vignette on slow computers
		if (frameRate < 15) { fFWTFRHBLT15++; }
		// The count is cumulative, not consecutive: once more than 20 frames in total have run
		// under 15 fps, slowComputer stays true for the rest of the run and the vignette is no
		// longer drawn.
		if (fFWTFRHBLT15 > 20) { slowComputer = true; }
		if (!slowComputer) { drawVignette(); }

		// Draw level name
		fill(255, 200);
		textAlign(LEFT, TOP);
		textFont(existenceLight); textSize(32);
		if (currentWorld < levelName.length) {
			if (currentLevel < levelName[currentWorld].length) {
	      // camera.x - width/2 and camera.y - height/2 give the world point at the screen's
	      // top-left, so the name stays 8 px in from the corner as the camera moves. Both indices
	      // are checked first because currentLevel can pass the number of names, for example after
	      // ALT+RIGHT in edit mode.
	      text(levelName[currentWorld][currentLevel], 8 + camera.x - width / 2, 7 + camera.y - height / 2);
			}
		}
		
		// Fade the level name across the screen when a new level has just begun
		if (levelTextTransparency > 0) {
			// levelTextTransparency starts at 400 for a new level and falls 3 per frame (about 134
			// frames), or at 300 for a reload and falls 2 per frame (150 frames). The full-screen
			// cover uses 100 less, so it clears before the name box does.
			fill(120, 0, 250, levelTextTransparency - 100);
			noStroke();
			// On a reload only the name box fades; the screen is not covered.
			if (!reloadingSameLevel) { rect(camera.x, camera.y, width, height); }
			fill(0, levelTextTransparency * 0.2f);
			noStroke();
			rect(camera.x + 4, camera.y + 3, 260, 120);
			// The box, its outline and the text use 1.5 times the value, so they stay at full
			// strength until it drops below about 170.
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
			levelTextTransparency -= levelTextTransparencyDelta;
		}
	  
	  // Remind player how to refresh level
	  if (ace[0].dead || ace[1].dead) {
			// Either ace being dead shows the restart hint; keyPressed reloads the current level
			// on ENTER.
			fill(0);
			textFont(existenceLight, 32);
			textAlign(CENTER, TOP);
	    text("Uh-oh... Umm, ENTER to restart the level.", camera.x, camera.y - height / 2 + 5);
	  }
		
		// Blank out screen when player finishes the level
		if (coverFadeTransparency > 0 || coverFadeDelta != 0) {
			// Ace.math sets coverFadeDelta to 14 once both aces are locked in their exits. The
			// cover then gains 14 per frame; past 340 (after 25 frames, 25 × 14 = 350) both values
			// go back to 0 before levelCompleted runs, so this block stops next frame.
			coverFadeTransparency += coverFadeDelta;
			fill(120, 0, 250, coverFadeTransparency);
			noStroke();
			rect(camera.x, camera.y, width, height);
			if (coverFadeTransparency > 340) { // delayed so cover has time to fade in completely
				coverFadeDelta = 0;
				coverFadeTransparency = 0;
				levelCompleted();
			}
		}
		
		if (editMode) { fill(0, 64); textAlign(CENTER, TOP); textFont(bebas, 24); }
  }
  
  else {
    // The level select draws in screen coordinates, so the default camera is set again here.
    levelSelect.draw();
    camera.drawDefault();
  }
    
  } // end draw()
  
/***** Primary functions for viewing the world *****/

// Draw side-scrolling background (wraparound)
public void drawBackground() {
	// In edit mode only a white background is drawn and the images are skipped.
	background(255);
	if (!editMode) {
		background(132, 20, 250);
		PImage background_img;
		// The background is placed at half the camera's x, so it scrolls at half the camera's
		// speed. The three copies, one window width apart, cover the view: with camera.x = 2000
		// the view spans 1488 to 2512 and the copies span -24 to 3048.
		float skyOffset = (camera.x / 2);
		if (levelType == 0) { background_img = sky_img; } else { background_img = industrial_img; }
		image(background_img, skyOffset,         camera.y - height / 2, width, height);
		image(background_img, skyOffset - width, camera.y - height / 2, width, height);
		image(background_img, skyOffset + width, camera.y - height / 2, width, height);
	}
}

// Draw the vignette over the camera's view
public void drawVignette() {
  // Passes the world point at the screen's top-left, so the vignette covers exactly the camera's
  // view.
  drawVignette(camera.x - width  / 2,
               camera.y - height / 2);
}

public void drawVignette(float x, float y) {
  tint(255, 80);
  // The vignette is drawn at alpha 80 and skipped on any frame at 20 fps or below, on top of
  // draw's slowComputer check.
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
  // Same as drawVignette, with the white image at alpha 100.
  if (frameRate > 20) { image(whiteVignette_img, x, y, width, height); }
  noTint();
}

/***** System interrupt functions (keys are released, mouse clicked, etc.) *****/

// Global key handling for game
public void keyPressed() {
	// Each tracked key sets a keyDown slot here and clears it in keyReleased. Slots 0 to 4 are
	// ace[0]'s arrows and F, and slots 5 to 9 are ace[1]'s A, W, S, D and SHIFT, matching the
	// indices Ace's constructor picks.
	if (keyCode == LEFT) { 
		keyDown[0] = true;
		if (keyDown_ALT) {
			// ALT+LEFT in edit mode reloads the previous level of the same world and does nothing
			// at level 0.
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
		// The jump fires only on the press edge, because the slot must not already be down, so key
		// repeat does nothing. It also needs ace[0] on the ground or off it for fewer than
		// fFFWIASATJ (6) frames. The null checks cover presses made before any level has created
		// ace.
		if (!keyDown[1]) { if (ace != null && ace[0] != null && !ace[0].dead) { if (ace[0].onGround || ace[0].fSLOG < ace[0].fFFWIASATJ) { ace[0].jump(); } } }
		// Zeroing fSKLP after the jump check lets Ace.math see a recent press and jump on landing.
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
				// There is no upper limit here; if no file exists for the pair, loadLevel falls
				// back to an empty level.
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
		// Same press-edge and ground rules as UP, for ace[1].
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
		// SHIFT fills slot 9, which is ace[1]'s ABSORB_KEY.
		keyDown[9] = true;
	}

// The level select reads the same keyCode for its own navigation; the game slots above still
// change while it is open.
if (levelSelect.active) { levelSelect.keyPress(); }

	if (keyCode == ALT) { keyDown_ALT = true; }
	if (keyCode == CONTROL) { keyDown_CONTROL = true; }
	if (keyCode == SHIFT) { keyDown_SHIFT = true; }

	// Toggle level-editor mode (press TAB key)
	if (keyCode == TAB) { editMode = !editMode; }
	if (editMode) {
		// 83 is the key code of S and 96 is the backtick character. The file written is the one
		// loadLevel reads for the current world and level.
		if ( (keyDown_CONTROL && keyCode == 83) || key == 96 ) { // CTRL+S or backtick
			saveLevel(currentWorld, currentLevel);
		}
		
		// Delete the selected object
		if (propSelected != null && keyPressed == true) {
			// removeMe destroys the prop's physics body, then the type string picks the list to
			// drop it from. type is compared with ==, which matches because every prop sets type
			// from a string literal and Java interns literals.
			if (key == DELETE || keyCode == BACKSPACE) {
				propSelected.removeMe();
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
			// These keys change only w and h. Bodies are built from w and h when a prop is
			// constructed, so a new size reaches the physics after the level is saved and loaded
			// again.
			if (key == 39)  { propSelected.h -= 5; } // (apostrophe)
			if (key == '[') { propSelected.w -= 5; }
			if (key == ']') { propSelected.w += 5; }
			if (key == '+') { propSelected.h += 1; }
			if (key == 34)  { propSelected.h -= 1; } // (")
			if (key == '{') { propSelected.w -= 1; }
			if (key == '}') { propSelected.w += 1; }
			// p and o turn theta by 0.005 rad per press; in edit mode Boundary.draw passes theta
			// to setTransform, so its body turns as well.
			if (key == 'p') { propSelected.theta -= 0.005f; }
			if (key == 'o') { propSelected.theta += 0.005f; }
			// Buttons and barriers are paired by channel only in linkButtonsAndBarriers during
			// loadLevel, so a changed channel takes effect after saving and reloading.
			if (key == 'k') { propSelected.channel--; }
			if (key == 'l') { propSelected.channel++; }
	
			// Move the selected boundary to the end of the list
			if (match(propSelected.type, "boundary") != null && key == '.') {
				// ArrayList.remove(Object) drops the first equal entry, which is the original
				// position, and keeps the copy just appended. The boundary ends up last in the
				// list and is drawn over the other boundaries.
				boundaries.add(propSelected);
				boundaries.remove(propSelected);
			}
		}
	  
		// Uppercase keys to add new objects
		if (key == 'A') { barriers.add(new Barrier(camera.x, camera.y,  26, 200, 0)); }
		// New props appear at the camera's centre. 'A', 'D' and 'W' also match ace[1]'s controls
		// above, so adding these props presses those slots too, and W can make ace[1] jump.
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
  // ENTER reloads the current level in play and in edit mode; loadLevel sees the same world and
  // level and treats it as a reload.
  if (keyCode == ENTER) {   
    loadLevel(currentWorld, currentLevel);
  }

	// Hidden key combinations: CTRL+R starts a new game, CTRL+U unlocks all levels
	if (keyDown_CONTROL) {
		// 82 and 85 are the key codes of R and U. CTRL+R rewrites levelControl.txt with only the
		// first level unlocked, then builds a new LevelSelect, which reads that file again.
		if (keyCode == 82) { startNewGame(); levelSelect = new LevelSelect(); }
		// The unlock changes the icons in memory only; it reaches the file at the next
		// resaveLevelControl, when a level is completed.
		if (keyCode == 85) {  // unlock all worlds and levels
		  levelSelect.unlockAllLevels();
		}
	}
	// Setting key to 0 stops Processing from closing the sketch on ESC; during play ESC returns to
	// the level select instead.
	if (key == ESC) { key = 0;
		if (!levelSelect.active) { returnToLevelSelect(); }
	}
}

// Clear key states when keys are released
public void keyReleased() {				
	// Mirrors keyPressed's slot assignments; new keys must be added to both methods.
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
	// These applet-level fields record where the press started, and Camera.draw pans by how far
	// the mouse has moved from here while the right button is held. Props keep separate
	// clickXOffset fields for dragging.
	clickXOffset = mouseX;
	clickYOffset = mouseY;

	// Handle MainMenu
	if (mainMenu.active) {
		// The start button is centred on the screen with its current animated size, matching where
		// MainMenu.draw puts it.
		if (mouseOver_box_screen(width / 2, height / 2, mainMenu.startButtonWidth, mainMenu.startButtonHeight)) {
			mainMenu.active = false;
		}
	}

	if (mouseButton == RIGHT) {
		// Prints the world x and y under the cursor, found by adding the top-left world corner to
		// the mouse position; only the y value is truncated by parseInt.
		println(mouseX + camera.x - width  / 2 + "   " +
						parseInt(mouseY + camera.y - height / 2));
		// A right click stops the camera following the aces, so the pan in Camera.draw moves it
		// freely.
		camera.followAce = false;
	}

}

// Extend PApplet to include MouseWheel support
public void mouseWheel(MouseEvent evt) {
	// Forwards the wheel's step count to the int overload.
	mouseWheel(evt.getCount());
}

// Scroll level select page using mousewheel
public void mouseWheel(int rotation) {
	if (levelSelect.active) {
		// Each wheel step adds 8/scrollHeight (0.008 with scrollHeight 1000) to the scroll
		// velocity, which Scrollbar.draw decays by 0.8 per frame. autoScroll is cleared so the bar
		// is not pulled back to the selected icon.
		levelSelect.scrollbar.scrollYVel += rotation * 8 / levelSelect.scrollHeight;
		levelSelect.autoScroll = false;
	}
}

@Override
public void dispose() {
	// Every player is closed before Minim is stopped, and only then is the applet disposed.
	for (int i = 0; i < music.length; i++) {
		music[i].close();
	}
	minim.stop();
	super.dispose();
}

/***** Helper functions *****/

// Easily check if mouse is over a screen-fixed box: ( box_x, box_y, box_w, box_h )
public boolean mouseOver_box_screen(float x, float y, float boxWidth, float boxHeight) {
  // x and y are the box's centre, matching rectMode(CENTER). The inequalities are strict, so a
  // point exactly on an edge counts as outside.
  if (      mouseX > x - boxWidth  / 2
            && mouseX < x + boxWidth  / 2
            && mouseY > y - boxHeight / 2
            && mouseY < y + boxHeight / 2) { return true; } else { return false; }
}

// Easily check if mouse is over a world-fixed box: ( box_x, box_y, box_w, box_h )
public boolean mouseOver_box_world(float x, float y, float boxWidth, float boxHeight) {
  // Moves the mouse into world space by the top-left world corner: with camera.x = 1000 and width
  // 1024 the offset is 488, so mouseX 100 tests world x 588. The camera's zoom z is not taken into
  // account.
  if (      mouseX                   > x - boxWidth  / 2 - (camera.x - width  / 2) &&
            mouseX                   < x + boxWidth  / 2 - (camera.x - width  / 2) &&
            mouseY + (camera.y - height / 2) > y - boxHeight / 2 &&
            mouseY + (camera.y - height / 2) < y + boxHeight / 2) { return true; } else { return false; }
}

/**
 * One player character. math runs once per frame before draw and keeps pos, onGround and the frame
 * counters in step with the Box2D body, which is rebuilt whenever health changes the size. id
 * picks the keys, the image folder, and the matching start, goal, star and colour.
 */
class Ace {
  
  /***** Object body attributes *****/

  // body and sensor body for Box2D collision detection
  Body body, feet;
  // is Ace locked in his exit?
  boolean lockedInExit = false;
  // is this guy standing on the ground? is this ace dead?
  boolean onGround = true, onPlatform = false, obstruction_left, obstruction_right, dead;
  // variables to monitor Ace's current position, width, height, size, and orientation
  Vec2 pos;
  /**
   * Set by groundDetection to a body under the feet, or null while airborne.
   */
  Body bodyIAmOn;
  // current and normal width and height, rotation and scale
  float w, h, nw, nh, theta, size;
  // direction of travel; id indexes the goals, starts and aceColors arrays; health from 0 (dead)
  // to 5 sets Ace's size; fAIFWIAI: invulnerable frames after being hurt
  int direction, id, health, fAIFWIAI = 80;

  /***** Potential states (movement and carry) *****/

  int fFFWIASATJ = 6,  // Frames after leaving the ground in which a jump still works
      fTDPJE = 14,     // up-key hold limit for a buffered jump
      fSLOG,           // Frames since last on ground
      fSLIA, fSLI, fSLJ; // frames on the ground, since last hurt, since last jump
      
  /***** Controls *****/
  
  int otherAceId;
  // indices into keyDown for this ace's keys
  int LEFT_KEY, UP_KEY, DOWN_KEY, RIGHT_KEY, ABSORB_KEY;

  // Objects the Ace is in range to interact with 			
  float platform_left, platform_right, platform_above, platform_below;
  /**
   * Cleared and found again by hydrantMath every frame; while it is non-null, draw shows the
   * down-arrow hint.
   */
  Hydrant hydrantIAmTouching;
  /**
   * While non-null the ace skips gravity and platform detection, and movementMath ignores left and
   * right.
   */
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
  /**
   * A fractional counter shared by the walk and climb animations; its integer part modulo the
   * set's length picks the image.
   */
  float imageCount = 0.0f;
  // what is Ace's current image, based on his position and keyboard commands?
  PImage currentImage;

  PImage aceStanding_img;
  PImage[] aceWalk_img, aceJump_img, aceClimb_img, aceSidle_img;

    	/**
    	 * Picks this ace's keyDown slots and image folder from id, then calls reset, which reads
    	 * starts[id]; createAces must therefore run after a level's starts are in place.
    	 */
    	Ace(int _id){
    		this.id = _id; 
    		
    		if(this.id == 0){
    			this.otherAceId = 1;
        		LEFT_KEY = 0; UP_KEY = 1; DOWN_KEY = 2; RIGHT_KEY = 3; ABSORB_KEY = 4;
    		}else{
    			this.otherAceId = 0;
    			LEFT_KEY = 5; UP_KEY = 6; DOWN_KEY = 7; RIGHT_KEY = 8; ABSORB_KEY = 9;
    		}
    		
    		/***********************
    		 * Initialize Images
    		 */
    		String species = "";
    		// id 0 loads from the cloud folder and any other id from water; the sidle images come
    		// from the shared ace folder.
    		if(id == 0)          species = "cloud";
    		else                 species = "water";
    		
    		aceStanding_img = loadImage(species+"/stand.png");
    		image(aceStanding_img, 0, 0, 0, 0);
			
			aceWalk_img = new PImage[3];
			for(int i = 0; i < aceWalk_img.length; i ++){
				aceWalk_img[i] = loadImage(species+"/walk["+i+"].png");
				image(aceWalk_img[i], 0, 0, 0, 0);
			}
			
			aceJump_img = new PImage[3];
			for(int i = 0; i < aceJump_img.length; i ++){
				aceJump_img[i] = loadImage(species+"/jump["+i+"].png");
				image(aceJump_img[i], 0, 0, 0, 0);
			}
			
			aceClimb_img = new PImage[4];
			for(int i = 0; i < aceClimb_img.length; i ++){
				aceClimb_img[i] = loadImage(species+"/climb["+i+"].png");
				image(aceClimb_img[i], 0, 0, 0, 0);
			}
			
			aceSidle_img = new PImage[3];
			for(int i = 0; i < aceSidle_img.length; i ++){
				aceSidle_img[i] = loadImage("ace/sidle["+i+"].png");
				image(aceSidle_img[i], 0, 0, 0, 0);
			}
    		
    		/***********************
    		 * Initialize Physics
    		 */
    		
    		reset();
    	}
    	
    	/**
    	 * Draws nothing once dead; killMe has destroyed the body by then.
    	 */
    	public void draw(){
    		
        	if(!dead){ //if I am alive
        		
            	/***********************
            	 * Actual Drawing
            	 */
		    	pushMatrix();
		    	translate(pos.x, pos.y);
		    	rotate(-theta);
		    	// direction is -1 when facing left, which mirrors the image about pos.
		    	scale(direction, 1);
		    	
		    	// For fAIFWIAI (80) frames after a hurt the ace blinks, tinted for 6 frames out of
		    	// every 12. reset sets fSLI to 999, so a fresh ace neither blinks nor is
		    	// protected.
		    	if(fSLI < fAIFWIAI && (fSLI % 12) < 6)
		    		tint(0, 128, 255);
		    	image(currentImage, -w/2, -h/2, w, h);
		    	noTint();
		    	
		    	popMatrix();
		    	
		    	if(hydrantIAmTouching != null)
		    		drawDownArrow();
	    	
        	}
    	}
    	
    	public void drawUpArrow(){
    		pushMatrix();
	    	translate(pos.x, pos.y);
	    	// The 60 × 60 arrow key image is drawn 90 px above the ace's top edge.
	    	image(upArrowKey_img, -30, -h/2-60-30, 60, 60);
	    	popMatrix();
    	}
    	
    	public void drawDownArrow(){
    		pushMatrix();
	    	translate(pos.x, pos.y);
	    	rotate(PI);
	    	// After rotate(PI) an image at y = h/2 + 30 lands at the same spot above the ace as
	    	// the up arrow, turned upside down.
	    	image(upArrowKey_img, -30, h/2+30, 60, 60);
	    	popMatrix();
    	}
		
		public void math(){
			if(!dead){ //if I am alive

				// Reads the body first so the checks below use this step's position and contacts.
				getBodyInfo();
				groundDetection();
				
				if(onGround){
					// fSLOG is 0 while grounded and counts up in the air; fSLIA counts up on the
					// ground and is 0 in the air, so fSLIA == 1 marks the first grounded frame.
					fSLOG = 0;
					fSLIA ++;
				}else{
					fSLOG ++;
					fSLIA = 0;
				}
				
		    	// fSLI counts frames since the last hurt and is compared with fAIFWIAI for
		    	// blinking and damage.
		    	fSLI ++;
		    	
		    	/***********************************************************
		    	 * JUMPING
		    	 */
		    	if(fSLIA == 1 && fSKLP[UP_KEY] < fTDPJE && body.getLinearVelocity().y < 0 && fSLJ > 20){
		    		// Buffered jump: on the first frame after landing, if UP went down fewer than
		    		// fTDPJE (14) frames ago, the body is still moving down (negative y, since
		    		// Box2D's y points up), and the last jump was more than 20 frames ago, the
		    		// jump fires at once.
		    		jump();
		    	}
		    	// fSLJ counts frames since the last jump, and jump() sets it back to 0. The absorb
		    	// ability below runs only in world 1.
		    	fSLJ ++;
		    	
		    	/***********************************************************
		    	 * ABILITIES
		    	 */
		    	if(currentWorld == 1)
		    		absorbMath();
		    	
		    	/***********************************************************
		    	 * HYDRANTS
		    	 */
		    	hydrantMath();
				// Hydrants and ladders come before movement so that starting to climb can switch
				// off gravity on the same frame.
				ladderMath();
		    	
		    	/***********************************************************
		    	 * MOVEMENT
		    	 */
		    	if(ladderClimbing == null && !lockedInExit)
		    		applyGravity();
		    	
		    	// The order is gravity, ground friction, exit lock, key movement, then the speed
		    	// cap, so the cap always applies to this frame's final x velocity.
		    	if( onGround ) groundFriction();
		    	
		    	// lockMeToMyExit pins the ace to its goal each frame, but movementMath afterwards
		    	// clears lockedInExit when left or right is pressed.
		    	if(lockedInExit) lockMeToMyExit();
		    	
		    	movementMath();
		    	
		    	terminalVelocity();
		    	
		    	// Standing in its own goal with its own star collected shows the up-arrow hint,
		    	// and UP locks the ace in. If the other ace is already locked, the end-of-level
		    	// fade in draw starts, so whichever ace locks second triggers it.
		    	if(touchingMyGoal() && stars[id].collected){
		    		if(lockedInExit == false)
		    			drawUpArrow();
		    		if(keyDown[UP_KEY]){
		    			lockedInExit = true;
		    			if(ace[otherAceId].lockedInExit)
		    				coverFadeDelta = 14;
		    		}
		    	}
				
				// Read again so pos and theta include this frame's setTransform calls from the
				// ladder, platform and exit code before the checks and drawing below.
				getBodyInfo();
		    	
		    	/***********************************************************
		    	 * MOUSE DRAG
		    	 */
		    	if( mousePressed && mouseButton != LEFT && mouseButton != RIGHT ){
		    		
		    		// A held middle button (neither LEFT nor RIGHT) carries the ace to the mouse:
		    		// the screen point becomes world pixels, is divided by WS and converted to
		    		// Box2D coordinates. The velocity follows the mouse's motion, with y negated
		    		// because Box2D's y points up.
		    		body.setTransform(box2d.coordPixelsToWorld(new Vec2( ( mouseX + camera.x - width/2 )/WS, (mouseY + camera.y - height/2) /WS)), theta);
		    		body.setLinearVelocity(new Vec2( (mouseX - pmouseX), (pmouseY - mouseY) ));
		    	}
		    	
		    	// The image is chosen after movement, so it reflects this frame's velocity and
		    	// state.
		    	updateImage();
		    	
		    	lavaCollision();
			}
		}
		
		/***********************************************************
		 * ABILITIES
		 */
		
		public void absorbMath(){
			// Fires once per press, while the key has been held fewer than 2 frames. Health moves
			// only if the other ace's size is above 0.4, that is health 2 or more, so absorbing
			// can drain the partner to health 1 but not kill it; at health 5 this ace stays at 5
			// because setSize clamps it, while the other still loses one.
			if( keyDown[ABSORB_KEY] && fFWKHBP[ABSORB_KEY] < 2 ){
				Ace otherAce;
				if(id == 0)  otherAce = ace[1];
				else         otherAce = ace[0];
				
				if(otherAce.size > .4f){
					healthIncrement();
					otherAce.healthDecrement();
				}
			}
		}
		
		public void hydrantMath(){
	    	/***********************************************************
	    	 * HYDRANTS
	    	 */
	    	hydrantIAmTouching = null;
	    	
	    	// Only an ace below full health (under 5) can use a hydrant, and only a hydrant whose
	    	// fullness is exactly 1 counts.
	    	if(health < 5){
		    	for(int i = 0; i < hydrants.size(); i++){
		    		Hydrant hydrant = (Hydrant) hydrants.get(i);
		    		if(hydrant.fullness == 1){
		    			if(pos.x + w/2 > hydrant.x - hydrant.w/2 && pos.x - w/2 < hydrant.x + hydrant.w/2 && 
		    	            pos.y + h/2 > hydrant.y - hydrant.h/2 && pos.y - h/2 < hydrant.y + hydrant.h/2) {
		    				hydrantIAmTouching = hydrant;
		    				// Hydrants are drawn before the aces run math, so this flag shows on
		    				// the next frame's hydrant draw, which then clears it.
		    				hydrantIAmTouching.aceOverMe = true;
		    			}
		    		}
			    	
		    	}
	    	}
	    	
    		// Holding DOWN heals one health step and empties the hydrant, so on the next frame it
    		// is no longer full and health rises only once per refill.
    		if(hydrantIAmTouching != null && keyDown[DOWN_KEY]){
    			healthIncrement();
				hydrantIAmTouching.fullness = 0;
    		}
	    	
		}
		
		public void ladderMath(){
    		if(ladderClimbing == null){
		    	for(int i = 0; i < ladders.size(); i++){
		    		Ladder l = (Ladder) ladders.get(i);
		    		// The ace's centre must be inside the ladder's box to grab it.
		    		if(pos.x > l.x - l.w/2   &&   pos.x < l.x + l.w/2   &&
		    		   pos.y > l.y - l.h/2   &&   pos.y < l.y + l.h/2){ //if Ace and ladder are overlapping...
		    			
		    			// UP must have been held for more than 2 frames, while DOWN grabs only on
		    			// the frame it goes down (held for fewer than 2).
		    			if( (keyDown[UP_KEY] && fFWKHBP[UP_KEY] > 2 ) || (keyDown[DOWN_KEY] && fFWKHBP[DOWN_KEY] < 2)  )
		    				ladderClimbing = l;
		    		}
		    	}		
		    	
    		}else{
    			
    			// Velocity is zeroed every frame on the ladder, so only the position steps below
    			// move the ace.
    			body.setLinearVelocity(new Vec2(0, 0));
    			
    			// The ace stays on the ladder unless left or right is held without up or down:
    			// holding RIGHT alone lets go, while RIGHT with UP keeps climbing.
    			if( !(keyDown[LEFT_KEY] || keyDown[RIGHT_KEY]) || keyDown[UP_KEY] || keyDown[DOWN_KEY]){

    				// UP moves the ace 4 px (ladderClimbSpeed) per frame while the point a quarter
    				// of its height below its centre is still below the ladder's top, and x snaps
    				// to the ladder's centre on every step.
    				if(keyDown[UP_KEY] && pos.y + h*.25f > ladderClimbing.y  - ladderClimbing.h/2){
    					body.setTransform(box2d.coordPixelsToWorld(new Vec2(ladderClimbing.x/WS, (pos.y - ladderClimbSpeed)/WS)), theta);
    				}else if(keyDown[DOWN_KEY]){
    					body.setTransform(box2d.coordPixelsToWorld(new Vec2(ladderClimbing.x/WS, (pos.y + ladderClimbSpeed)/WS)), theta);
    				}
    				
		    	}else{
		    		ladderClimbing = null;
		    	}
    		}
		}
		
		public void lavaCollision(){
			
			// The lava's outer 8 px on each side are ignored, so an ace grazing an edge is not
			// hurt.
			float sideInset = 8;
			
			for(int i = 0; i < lavas.size(); i++){
				Lava l = (Lava) lavas.get(i);
				if(pos.x + w/2 > l.x - l.w/2 + sideInset && pos.x - w/2 < l.x + l.w/2 - sideInset && 
				   pos.y + h/2 > l.y - l.h/2         && pos.y - h/2 < l.y + l.h/2){
					
					// Inside lava the x speed drops to 60% every frame.
					body.setLinearVelocity(new Vec2( body.getLinearVelocity().x*.6f, body.getLinearVelocity().y));

					// Damage comes at most once every fAIFWIAI (80) frames. The ace is pushed 8
					// away from the lava's centre, its vertical speed becomes 20% of itself plus 8
					// upward, and health drops one step, which rebuilds the body through setSize
					// while keeping this velocity.
					if(fSLI > fAIFWIAI){
						fSLI = 0;
						if(pos.x < l.x)
							body.setLinearVelocity(new Vec2( body.getLinearVelocity().x - 8, body.getLinearVelocity().y*.2f + 8 ));
						else
							body.setLinearVelocity(new Vec2( body.getLinearVelocity().x + 8, body.getLinearVelocity().y*.2f + 8 ));
						healthDecrement();
					}
				}
			}
		}
		
		public void lockMeToMyExit(){
			direction = 1;
			// Snaps the ace upright to its goal's centre; the position goes through /WS before
			// coordPixelsToWorld, as everywhere in this sketch.
			body.setTransform(box2d.coordPixelsToWorld(new Vec2(goals[id].x/WS, (goals[id].y)/WS)), 0);
    	    body.setLinearVelocity(new Vec2( 0, 0));
		}
		
		public void getBodyInfo(){
			setPos();
			
			theta = body.getAngle();
    		// Tilt is clamped to ±0.1 rad and forced to 0 in the air, then written back with zero
    		// spin, so the ace can lean on a slope but never tip over.
    		if(theta < -.1f) theta = -.1f;
    		if(theta >  .1f) theta =  .1f;
    		if(!onGround) theta = 0;
			    		
    		body.setTransform(box2d.coordPixelsToWorld(new Vec2(pos.x/WS, pos.y/WS)), theta);
    		// The feet sensor is a separate body, moved every frame to the ace's bottom edge
    		// (pos.y + h/2) and kept unrotated by theta * 0.
    		feet.setTransform(box2d.coordPixelsToWorld(new Vec2(pos.x/WS, (pos.y+h/2)/WS)), theta * 0);
    		body.setAngularVelocity(0); //anti-spin
		}
		
		public void setPos(){
			// getBodyPixelCoord returns pixels in the scaled-down space that the sketch hands to
			// Box2D, so multiplying by WS gives the sketch's pixel position.
			pos = box2d.getBodyPixelCoord(body);
			pos.x *= WS;
			pos.y *= WS;
		}
		
		public void applyGravity(){
			// Subtracting 0.4 each frame pulls downward because Box2D's y points up; this is the
			// only gravity the ace gets.
			body.setLinearVelocity(new Vec2( body.getLinearVelocity().x, body.getLinearVelocity().y - gravity ));
		}
		
		public void movementMath(){
			float movementSpeed = 0;
    		
    		if (onGround) movementSpeed = this.movementSpeedGround;
    		else movementSpeed = this.movementSpeedAir;
    		
    		boolean left = keyDown[LEFT_KEY];
    		boolean right = keyDown[RIGHT_KEY];
						
			if(ladderClimbing == null){
				if(left){
					if(!obstruction_left){
						lockedInExit = false;
						// Each frame adds movementSpeed to the x velocity. On the ground, with
						// friction first, v = 0.92 v + 0.72 would settle near 9, but
						// terminalVelocity caps it at 6; in the air it grows by 0.46 per frame up
						// to the same cap. Moving also clears the exit lock.
						body.setLinearVelocity(new Vec2( body.getLinearVelocity().x - movementSpeed, body.getLinearVelocity().y ));
						direction = -1;
					}else{ //pushing against a barrier
						// Pushing into an obstruction stops horizontal motion instead of adding
						// speed.
						body.setLinearVelocity(new Vec2( body.getLinearVelocity().x * 0, body.getLinearVelocity().y ));
					}
				}
				
				if(right){
					if(!obstruction_right){
						lockedInExit = false;
						body.setLinearVelocity(new Vec2( body.getLinearVelocity().x + movementSpeed, body.getLinearVelocity().y ));
						direction = 1;
					}else{ //pushing against a barrier
						body.setLinearVelocity(new Vec2( body.getLinearVelocity().x * 0, body.getLinearVelocity().y ));
					}
				}
			}
		}
		
		public void groundFriction(){
			body.setLinearVelocity(new Vec2( body.getLinearVelocity().x * frictionGround, body.getLinearVelocity().y ));
		}
		
		public void terminalVelocity(){
			// Keeps the sign: maxXVel * |vx| / vx is +6 or -6, and vx cannot be 0 here since |vx|
			// is above 6.
			if( abs(body.getLinearVelocity().x) > maxXVel )
				body.setLinearVelocity(new Vec2( maxXVel * abs(body.getLinearVelocity().x)/body.getLinearVelocity().x, body.getLinearVelocity().y ));
		}
		
		public void jump(){
			// The jump sets vertical speed to 8 rather than adding to it, so the jump is the same
			// whatever the fall speed was.
			body.setLinearVelocity(new Vec2( body.getLinearVelocity().x, jumpForce ));
			fSLJ = 0;
		}
		
		public Boolean touchingPoint(float x, float y){
			
			if( pos.x + w/2 > x && pos.x - w/2 < x && 
		        pos.y + h/2 > y && pos.y - h/2 < y){ //if the point lies inside Ace...
				return true;
			}
			return false;
		}
		
		public void groundDetection(){
			onGround = false;
			onPlatform = false;
    		bodyIAmOn = null;
    		
    		// Walks the feet sensor's contacts and compares each other body's userData with ==,
    		// which works because both the BodyDefs and these checks use string literals. Only the
    		// last matching contact is kept in bodyIAmOn.
    		for(ContactEdge ci = feet.getContactList(); ci != null; ci = ci.next) {
    			/** for each contact on Ace's feet **/
    			
    			Contact c = ci.contact;
    			if( ci.other.getUserData() == "ace" || ci.other.getUserData() == "barrier" || ci.other.getUserData() == "button" ||
    				ci.other.getUserData() == "ground" || ci.other.getUserData() == "seesaw"){
	    				onGround = true;
	    				bodyIAmOn = ci.other;
    			}
    		}
    		
		/*************************************************
		 * BUTTONS and PLATFORMS: platforms are skipped while climbing a ladder.
		 */
    		buttonsDetection();
    		// Platforms have no physics body and are handled by geometry in platformDetection,
    		// which is skipped while climbing so a ladder can lead through them.
    		if(ladderClimbing == null)
    			platformDetection();
		}
    	
    	public void buttonsDetection(){
    		for(int i = 0; i < buttons.size(); i ++){
    			Button b = (Button) buttons.get(i);
    			if( touchingBox(b.buttonX, b.buttonY, b.buttonW, b.buttonH) ){
    				// Touching a button's top, with touchingBox's margins, resets the ace's angle
    				// to 0 at its current place.
    				body.setTransform(box2d.coordPixelsToWorld(box2d.getBodyPixelCoord(body)), 0);
    			}
    		}
    	}
    	
    	public void platformDetection(){
    		for(int i = 0; i < platforms.size(); i ++){
    			Platform p = (Platform) platforms.get(i);
    			
    			/**********
    			 * I am touching the top edge of a platform
    			 * Keep scanning other platforms
    			 */
    			//some leeway
    			platform_left =  (p.x - p.w/2) - w*.5f - pos.x;
    			// platform_left is the gap from the ace's right edge to the platform's left edge,
    			// and platform_right the gap from the platform's right edge to the ace's left
    			// edge; either one at 0 or more means the ace is beside the platform. Subtracting
    			// twice the x speed (12 px at speed 6) lets a fast ace count as over it slightly
    			// past an end.
    			platform_right = pos.x - (p.x + p.w/2 + w*.5f);
    			platform_left -= abs(body.getLinearVelocity().x) * 2;
    			platform_right -= abs(body.getLinearVelocity().x) * 2;
	    		platform_above = p.y - p.h/2 - (pos.y + h/2); //a should be very close to exactly zero here. below is negative, above is pixels.
	    		platform_below = pos.y - (p.y + p.h/2 + h/2); //y is pixels below ace if positive, pixels above ace if negative
	    		
	    		// belowAce[id] lives on the platform and survives between frames: it is set while
	    		// the ace's bottom is above the top or up to 17 px below it, and cleared when the
	    		// ace is beside or too low. Falling faster than 1 (vy < -1) shrinks that reach to
	    		// 1 px, so the catch then relies on the flag set on an earlier frame while the ace
	    		// was still above.
	    		float aboveTolerance = 16;
	    		if(body.getLinearVelocity().y < -1f) aboveTolerance =  0;
	    		
	    		if(platform_above >= -1 - aboveTolerance) //sticking to above
	    			p.belowAce[id] = true;
	    		
	    		if(platform_left >= 0 || platform_right >= 0) //Ace is beside the platform, not over it
	    			p.belowAce[id] = false;
	    		
	    		// With h = 74 and the ace standing on the top, platform_below is -86, below -0.7 h
	    		// (-51.8), so the flag stays set.
	    		if(platform_below > -h*.7f) //Ace is too far down to stand on it
	    			p.belowAce[id] = false;
	    		
	    		// If the ace's bottom is at or below the top, it was flagged, and it is not
	    		// rising, it is moved so its bottom rests exactly on the top (p.y - p.h/2 - h/2),
	    		// vertical speed is zeroed and it counts as grounded. A rising ace passes up
	    		// through the platform.
	    		if(platform_above <= 0 && p.belowAce[id] == true && -body.getLinearVelocity().y >= 0 ){
	    			theta = 0;
		    		body.setTransform(box2d.coordPixelsToWorld(new Vec2( pos.x/WS , (p.y - p.h/2 - h/2)/WS)), theta);

	    			body.setLinearVelocity(new Vec2(body.getLinearVelocity().x, 0));
	    			
	    			onGround = true;
	    			onPlatform = true;
	    		}else{
	    			// Once the ace's top is below the platform's bottom, it must come back above
	    			// before it can land again.
	    			if(platform_below > 0 ) //Ace is below the platform
	    				p.belowAce[id] = false;
	    		}
    		}
    	}
    	
    	public Boolean touchingBox(float x, float y, float w, float h){
			// The box is narrowed by sideBuffer (6) on each side, reaches groundBuffer (1) above
			// its top, and its bottom is raised by 10, so only contact near the top counts.
			if(pos.x + this.w/2 > x - w/2 + sideBuffer && pos.x - this.w/2 < x + w/2 - sideBuffer && 
		    	        pos.y + this.h/2 > y - h/2 - groundBuffer && pos.y - this.h/2 < y + h/2 - 10){
				return true;
			}
			return false;
    	}

        public Boolean touchingMyGoal() {
            float offset;
            // The ace's test box is moved 10 px the way it faces and both boxes are narrowed to
            // 80% of their widths, so the ace has to step into the goal, facing it, by some
            // margin.
            if (direction == -1) {
                offset = -10;
            } else {
                offset = 10;
            }
            if (pos.x + w*0.4f + offset > goals[id].x - goals[id].w*0.4f
                && pos.x - w*0.4f + offset < goals[id].x + goals[id].w*0.4f
                && pos.y + h*0.5f > goals[id].y - goals[id].h*0.5f
                && pos.y - h*0.5f < goals[id].y + goals[id].h*0.5f) {
                return true;
            } else {
                return false;
            }
        }


        public void healthDecrement() {
            health--;
            setSize();
            // Four particles burst on damage and fifteen on healing, all added to the shared
            // particles list.
            for (int i = 0; i < 4; i++) {
                particles.add(new Particle(pos.x, pos.y, random(-3, 3),
                        random(3, 8), 0.2f, random(2,4), random(2, 4),
                        180, 2.0f, color(random(12, 22), 255, random(100, 220))));
            }
        }
        public void healthIncrement() {
            health++;
            setSize();
            for (int i = 0; i < 15; i++) {
                particles.add(new Particle(pos.x, pos.y, random(-3, 3),
                        random(5, 8), 0.2f, random(3,5), random(3, 5),
                        180, 2.0f, color(random(122, 132), 255, random(100, 240))));
            }
        }

        public void setSize() {
            float newSize = 1;
            // Maps health to scale: 1 gives 0.3, 2 gives 0.6, 3 gives 1.0, 4 gives 1.7, and 5 or
            // more gives 2.4 with health clamped to 5; health 0 kills the ace instead. With nw =
            // 74, health 4 makes w = 125.8 px.
            if (health == 0) {
                killMe();
                return;
            } else if (health == 1) {
                newSize = 0.3f;
            } else if (health == 2) {
                newSize = 0.6f;
            } else if (health == 3) {
                newSize = 1.0f;
            } else if (health == 4) {
                newSize = 1.7f;
            } else {
                health = 5;
                newSize = 2.4f;
            }
            size = newSize;
            w = nw * size;
            h = nh * size;
            // A fixture's size is fixed once it is built, so the body and feet are destroyed and
            // rebuilt at the new size at pos, and the velocity read before is put back.
            Vec2 linearVelocity = body.getLinearVelocity();
            killBody();
            makeBody(new Vec2(pos.x / WS, pos.y / WS), w, h);
            body.setLinearVelocity(linearVelocity);
        }

        public void killMe() {
            for (int i = 0; i < 19; i++) {
                Particle p = new Particle(pos.x, pos.y, body.getLinearVelocity().x + random(-2, 2),
                        random(8, 12), 0.2f, 4, 4, 255, 1, color(hue(aceColors[id]), random(120, 190), random(180, 255)));
                particles.add(p);
            }
            // After dead is set, math and draw skip this ace, so nothing touches the null body;
            // Camera still reads pos.
            dead = true;
            killBody();
        }
        public void makeBody(Vec2 center, float bodyW, float bodyH) {
            // body
            PolygonDef fixDef = new PolygonDef();
            // Pixel half-extents go through scalarPixelsToWorld and /WS, the same scaling as
            // positions.
            fixDef.setAsBox(box2d.scalarPixelsToWorld(bodyW/2)/WS, box2d.scalarPixelsToWorld(bodyH/2)/WS);
            fixDef.density = 1;
            fixDef.friction = 0;
            fixDef.restitution = 0;
            // Category 4 with mask 2: in Box2D both sides must accept each other, so the body
            // collides only with category-2 fixtures, which barriers, boundaries, buttons and
            // seesaws use.
            fixDef.filter.categoryBits = 0x0002 << 1;
            fixDef.filter.maskBits = 0x0002;
            // Define the body and make it from the shape
            BodyDef bd = new BodyDef();
            bd.userData = "ace";
            bd.position.set(box2d.coordPixelsToWorld(new Vec2(center.x, center.y)));
            body = box2d.createBody(bd);
            body.createFixture(fixDef);
            body.setType(BodyType.DYNAMIC);
            body.setLinearDamping(0.0f);
            body.setLinearVelocity(new Vec2(0, 0)); body.setAngularVelocity(0);
            // Sleeping is off, so Box2D keeps simulating the body even when it rests.
            body.setSleepingAllowed(false);
            makeFeet(center, bodyW, bodyH);
        }

        public void makeFeet(Vec2 center, float bodyW, float bodyH) {
            // feet
            PolygonDef footDef = new PolygonDef();
            // A sensor 4 px narrower than the body and 10 px tall (half-height 5) reports contacts
            // without pushing anything. It keeps the default filter and has no userData.
            footDef.setAsBox(box2d.scalarPixelsToWorld((bodyW - 4)/2)/WS, box2d.scalarPixelsToWorld(5)/WS);
            footDef.density = 1;
            footDef.friction = 0;
            footDef.restitution = 0;
            footDef.isSensor = true;
            BodyDef fBd = new BodyDef();
            // center is already divided by WS, so bodyH/2 is divided by WS as well; getBodyInfo
            // moves the feet to the ace's bottom every frame anyway.
            fBd.position.set(box2d.coordPixelsToWorld(new Vec2(center.x, center.y + bodyH/2/WS)));
            feet = box2d.createBody(fBd);
            feet.createFixture(footDef);
            feet.setType(BodyType.DYNAMIC);
            feet.setLinearDamping(0.0f);
            feet.setLinearVelocity(new Vec2(0, 0)); feet.setAngularVelocity(0);
            feet.setSleepingAllowed(false);
        }

        public void killBody() {
          // Each body is destroyed in its own try, and an exception is only printed, so the feet
          // are still handled if the body fails.
          try {
            if (body != null) {
              box2d.destroyBody(body);
              body = null;
            }
          } catch(Exception e) {
            println("Unable to destroy Ace's body.");
          }
          try {
            if (feet != null) {
              box2d.destroyBody(feet);
              feet = null;
            }
          } catch(Exception e) {
            println("Unable to destroy Ace's feet.");
          }

        }

        public void updateImage() {
            float vx = body.getLinearVelocity().x;
            float vy = body.getLinearVelocity().y;
            PImage[] useSet = new PImage[0];
            // An ace locked in its exit always shows the standing image, whatever its velocity.
            if (lockedInExit) {
                currentImage = aceStanding_img;
            } else if (!onGround) {
                if (ladderClimbing != null) {
                    useSet = aceClimb_img;
                    if (keyDown[UP_KEY]) {
                        // UP steps the climb frames backward and DOWN forward by 0.1 per frame, so
                        // each image shows for 10 frames. Java's % keeps the sign, so a negative
                        // result gets the length added: imageCount -1.3 gives -1 % 4 = -1, then 3.
                        imageCount -= 0.1f;
                    } if (keyDown[DOWN_KEY]) {
                        imageCount += 0.1f;
                    }
                    int imageNumber = (int)imageCount % useSet.length;
                    if (imageNumber < 0) {
                        imageNumber += useSet.length;
                    }
                    currentImage = useSet[imageNumber];
                } else if (vy > 0.5f) {
                    // In the air the image follows vertical speed: above 0.5 (rising) the first,
                    // down to -3 the middle one, and faster falling the last.
                    currentImage = aceJump_img[0];
                } else if (vy > -3) {
                    currentImage = aceJump_img[1];
                } else {
                    currentImage = aceJump_img[2];
                }
            } else if (abs(vx) < 0.1f) {
                currentImage = aceStanding_img;
            } else {
                useSet = aceWalk_img;
                // At the speed cap of 6, imageCount grows 0.06 per frame, so each walk image lasts
                // about 17 frames.
                imageCount += abs(vx) / imageSwitchSpeed;
                int imageNumber = (int)imageCount % useSet.length;
                if (imageNumber < 0) {
                    imageNumber += useSet.length;
                }
                currentImage = useSet[imageNumber];
            }
        }

        // ace's reset() function forces him back to his normal state.
        public void reset() {
            dead = false;
            pos = new Vec2();
            // Respawns at this ace's start with health 3, full size and no ladder or exit lock.
            pos.x = starts[id].x;
            pos.y = starts[id].y;
            nw = 74; nh = 74;
            size = 1.0f;
            w = nw * size;
            h = nh * size;
            theta = 0;
            direction = 1;
            health = 3;
            ladderClimbing = null;
            lockedInExit = false;
            // 999 is far past fAIFWIAI, so a fresh ace does not blink and can be hurt at once.
            fSLI = 999;
            makeBody(new Vec2(pos.x / WS, pos.y / WS), w, h);
        }

} // end Ace




    // an inner class to handle barriers.
    class Barrier extends Prop {
        // is this barrier present?
        Boolean present;
        // button that controls my presence
        Button myButton;

        // constructor
        Barrier(float x, float y, float w, float h, int c) {
          this.x = x; this.y = y; this.w = w; this.h = h;
          channel = c;
          // setPresence(true) builds the body; present starts as null, so this first call always
          // counts as a change.
          setPresence(true);
          type = "barrier";
        }
        // draw
        public void draw() {
            if (editMode) { dragMeMath(); }
            pushMatrix();
            translate(x, y);

            // An absent barrier draws only its outline and has no body, so aces pass through it.
            if (present) {
                fill(128, 100, 180);
            } else {
                noFill();
            }
            stroke(128, 200, 100);
            strokeWeight(2);
            rect(0, 0, w, h);
            if (editMode) { displayChannel(); }
            drawHighlight();
            if (draggingMe) { drawGuidelines(); }
            popMatrix();
        }

        public void setPresence(Boolean presence) {
          // Acts only on a change, so a button's repeated toggles never build a second body or
          // destroy a missing one.
          if (present != presence) {
              present = presence;
              if (present) {
                  makeRigidBody();
              } else {
                  killBody();
              }
          }
        }

        public void makeRigidBody() {
          // killBody runs first so a rebuild never leaves the old body in the world.
          killBody();
          float bw = box2d.scalarPixelsToWorld(w / 2) / WS;
          float bh = box2d.scalarPixelsToWorld(h / 2) / WS;
          Vec2 center = new Vec2(x / WS, y / WS);
          PolygonDef fixDef = new PolygonDef();
          fixDef.setAsBox(bw, bh);
          // With no setType call the body keeps the BodyDef's default static type: aces are
          // blocked by it but never move it.
          fixDef.density = 0.0f;
          fixDef.friction = 0.4f;
          fixDef.restitution = 0;
          // Category 2 is the only category an ace's mask accepts.
          fixDef.filter.categoryBits = 0x0002;
          // Define the body and make it from the shape
          BodyDef bd = new BodyDef();
          // groundDetection treats "barrier" as ground, so an ace can stand on a barrier.
          bd.userData = "barrier";
          bd.position.set(box2d.coordPixelsToWorld(center));
          body = box2d.createBody(bd);
          body.createFixture(fixDef);
        }


    }

    // an inner class to handle boundary objects
    class Boundary extends Prop {
        Boundary(float x, float y, float w, float h, float t) {
            this.x = x; this.y = y; this.w = w; this.h = h; theta = t;
            makeRigidBody();
            type = "boundary";
        }

        public void draw() {
          if (editMode) {
            dragMeMath();
            // In edit mode the body follows the dragged position and the current theta every
            // frame.
            body.setTransform(box2d.coordPixelsToWorld(new Vec2(x/WS, y/WS)), theta);
          }
          pushMatrix();
          translate(x, y);
          rotate(-theta);
          fill(54, 120, 220); stroke(0, 100); strokeWeight(1);
          rect(0, 0, w, h);
          if (highlightTransparency > 20) {
            noFill(); stroke(255, highlightTransparency + cos(frameCount/8.0f) * 50);
            strokeWeight(8); rect(0, 0, w + 5, h + 5);
          }
          drawHighlight(); if (draggingMe) { drawGuidelines(); }
          popMatrix();
        }

        public void makeRigidBody() {
          killBody();
          float rbw = box2d.scalarPixelsToWorld(w / 2) / WS;
          float rbh = box2d.scalarPixelsToWorld(h / 2) / WS;
          Vec2 center = new Vec2(x / WS, y / WS);
          PolygonDef fixDef = new PolygonDef();
          fixDef.setAsBox(rbw, rbh);
          fixDef.density = 0.0f;
          fixDef.friction = 0.2f;
          fixDef.restitution = 0;
          fixDef.filter.categoryBits = 0x0002;
          // Define the body and make it from the shape
          BodyDef bd = new BodyDef();
          // groundDetection treats "ground" as standing ground.
          bd.userData = "ground";
          bd.position.set(box2d.coordPixelsToWorld(center));
          body = box2d.createBody(bd);
          body.createFixture(fixDef);
          // The body takes theta as its angle, while draw rotates the image by -theta, because the
          // screen's y points down and Box2D's points up.
          body.setTransform(box2d.coordPixelsToWorld(new Vec2(x/WS, y/WS)), theta);
        }
    }





    // an inner class to handle buttons
    class Button extends Prop {
        // is the button pushed down?
        boolean pressed;
        // is Ace on it currently?
        boolean aceIsOnMe;
        // an arraylist of barriers that this button controls
        ArrayList myBarriers;
        // how far the loose button top rests above the base
        float outsetDistance;

        // constructor
        Button(float x, float y, float w, float h, int c) {
          this.x = x; this.y = y; this.w = w; this.h = h;
          // The loose top is w - 20 wide and 0.7 h tall and rests outsetDistance (h - 2) above the
          // base's centre. For the default 100 × 16 button the top is 80 × 11.2 px and rests at y
          // - 14.
          outsetDistance = this.h - 2;
          buttonX = this.x;
          buttonY = this.y - outsetDistance;
          buttonW = this.w - 20;
          buttonH = this.h * 0.7f;
          channel = c;
          aceIsOnMe = false;
          pressed = false;
          makeLooseBody();
          myBarriers = new ArrayList();
          type = "button";
        }

        // draw
        public void draw() {
          // Each frame the top is clamped and read first, then pushed back toward rest, and only
          // then is dragging handled.
          updateButtonBodyPos();
          applyButtonResistance();
          if (editMode) { dragMeMath(); }

          if (pressed) {
              fill(4, 230, 230);
              stroke(4, 255, 80);
          } else {
              fill(4, 255, 150);
              stroke(4, 255, 140);
          }
          strokeWeight(2);
          // Drawn without push and pop: each translate and rotate is undone in reverse order, so
          // the matrix is back where it started when draw returns.
          translate(buttonX, buttonY);
          rotate(-body.getAngle());
          rect(0, 0, buttonW, buttonH);
          rotate(body.getAngle());
          translate(-buttonX, -buttonY);
          translate(x, y);
          if (pressed) {
            fill(54, 40, 200);  stroke(54, 255, 220); strokeWeight(4);
          } else {
            fill(200); stroke(150); strokeWeight(2);
          }
          rect(0, 0, w, h);
          if (editMode) { displayChannel(); }
          drawHighlight(); if (draggingMe) { drawGuidelines(); }
          translate(-x, -y);
        }

        @Override
        public void dragMeMath() {
            // Same as Prop.dragMeMath, but it also moves the loose top with the base and puts its
            // body at the new spot.
            if (mousePressed && mouseButton == LEFT && fFWTMHBHD < 2) {
                if (mouseOver_box_world(x, y, w, h)) {
                    propSelected = this; draggingMe = true;
                    clickXOffset = x - mouseX;
                    clickYOffset = y - mouseY;
                } else if (propSelected == this) {
                    propSelected = null;
                }
            }
            if (!mousePressed || propSelected != this) {
                draggingMe = false;
            }
            if (draggingMe) {
                x = mouseX + clickXOffset; y = mouseY + clickYOffset;
                if (!keyDown_ALT) {
                    x = gridSize * (parseInt(x / gridSize)); y = gridSize * (parseInt(y / gridSize));
                }
                buttonX = x; buttonY = y - outsetDistance;
                body.setTransform(box2d.coordPixelsToWorld(new Vec2(buttonX/WS, buttonY/WS)), 0);
            }
        }

        public void applyButtonResistance() {
          // Pulls the top back toward its rest height y - outsetDistance. If it has sunk 10 px
          // (buttonY = rest + 10), the vertical speed becomes 10/20 = 0.5 upward in Box2D's frame;
          // at rest it is 0. Horizontal speed is always zeroed.
          body.setLinearVelocity(new Vec2(0, -((y - outsetDistance) - buttonY) / 20.0f));
        }

        public void updateButtonBodyPos() {
          // The min, in the scaled pixel space where a smaller y is higher, stops the top from
          // sinking below y - outsetDistance/2 + 1. x is pinned to the base and the angle is reset
          // to 0.
          buttonX = x; body.setTransform(box2d.coordPixelsToWorld(new Vec2(buttonX/WS, min((y - (outsetDistance / 2.0f) + 1)/WS, box2d.getBodyPixelCoord(body).y))), 0);
          body.setAngularVelocity(0);
          buttonX = box2d.getBodyPixelCoord(body).x * WS;
          buttonY = box2d.getBodyPixelCoord(body).y * WS;
          // The button counts as pressed once the top has sunk past the midpoint y -
          // outsetDistance/2: for the 100 × 16 button, it rests at y - 14, is pressed below y - 7
          // and stops at y - 6.
          if (buttonY > y - (outsetDistance / 2.0f)) {
            setPressed(true); } else { setPressed(false); }
        }

        public void setPressed(Boolean value) {
            if (pressed != value) {
                pressed = value;
                // Every linked barrier disappears while the button is pressed and comes back when
                // it is released.
                for (int i = 0; i < myBarriers.size(); i++) {
                    Barrier bb = (Barrier)myBarriers.get(i);
                    bb.setPresence(! pressed);
                }
            }
        }

        public void makeLooseBody() {
            killBody();
            float rbw = box2d.scalarPixelsToWorld(buttonW / 2) / WS;
            float rbh = box2d.scalarPixelsToWorld(buttonH / 2) / WS;
            Vec2 center = new Vec2(buttonX / WS, buttonY / WS);
            PolygonDef fixDef = new PolygonDef();
            fixDef.setAsBox(rbw, rbh);
            // A dynamic, high-friction body and the button's only moving part: the aces' weight
            // pushes it down and applyButtonResistance lifts it back.
            fixDef.density = 6.0f;
            fixDef.friction = 2.8f;
            fixDef.restitution = 0;
            fixDef.filter.categoryBits = 0x0002;
            // Define the body and make it from the shape
            BodyDef bd = new BodyDef();
            bd.userData = "button";
            bd.position.set(box2d.coordPixelsToWorld(center));

            body = box2d.createBody(bd);
            body.createFixture(fixDef);
            body.setType(BodyType.DYNAMIC);
            body.setLinearVelocity(new Vec2(0, 0)); body.setAngularVelocity(0);
            body.setSleepingAllowed(false);
        }

    }

	/**
	 * Follows the aces with a dead zone, pans with the right mouse button, and eases its zoom;
	 * draw ends by calling camera() so the world is viewed centred on (x, y).
	 */
	class Camera {

		// When true, the camera tracks the midpoint of ace[0] and ace[1]; otherwise it drifts
		// with xVel and yVel.
		boolean followAce = true;

		float x;
		float y;
		/**
		 * Extra distance added to the default eye distance; a positive z moves the eye back and
		 * zooms out.
		 */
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
				// Tracks the midpoint of the two aces, or the survivor alone when one is dead.
				xTarget = (ace[0].pos.x + ace[1].pos.x) / 2;
				if (ace[0].dead) {
					xTarget = ace[1].pos.x;
				}
				else if (ace[1].dead) {
					xTarget = ace[0].pos.x;
				}
				if (xTarget < x - centerSpace) {
					// Dead zone of centerSpace (40 px): the camera moves only once the target is
					// more than 40 px away, closing 1/14 of the excess per frame. With x = 500 and
					// a target of 600, x += (600 - 500 - 40)/14 ≈ 4.3.
					x += (xTarget - x + centerSpace) / 14;
				}
				if (xTarget > x + centerSpace) {
					x += (xTarget - x - centerSpace) / 14;
				}
				// Keeps the view's left edge (x - width/2) from passing cameraBounds[0] and its
				// right edge from passing cameraBounds[1]: with bounds at 0 and 1024 in a
				// 1024-wide window, x stays at 512. The left clamp runs first, so if the bounds
				// are closer than one screen width, the right clamp decides.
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
					if (y < height / 2) {
						y += (yTarget - y - centerSpace) / 14;
					}
				}
			}
			else {		
				x += xVel;
				y += yVel;
				
				// Decelerate the camera by 10% every frame.
				xVel *= .9f;
				yVel *= .9f;
				 
			}
			
			if (mousePressed && mouseButton == RIGHT) {
				// Right-drag panning grows the velocity each frame by the mouse's distance from
				// where the press began, divided by 120, so 240 px to the right adds 2 per frame.
				xVel += (mouseX - clickXOffset) / 120;
				yVel += (mouseY - clickYOffset) / 120;
			}
			
			// (height/2)/tan(30°) is Processing's default eye distance, at which one unit at z = 0
			// is one screen pixel; adding z moves the eye back.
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
		 * before use. Once ace exists, ace[0] and ace[1] must be present.
		 */
		public void reset() {
			x = (width / 2);
			y = (height / 2);
			if (ace != null) {
				// With aces present, y starts at their mean y minus half the window height; x then
				// moves to the first start when one exists.
				y = ((ace[0].pos.y + ace[1].pos.y) / 2) - (height / 2);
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
			// Loaded from the foreground folder by the name stored in the level; if the result is
			// null, draw shows a plain rectangle instead.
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
			
			// Tinted with the hue, saturation, brightness and transparency read from the level
			// file.
			tint(color(Hue, Saturation, Brightness, transparency));
			pushMatrix();
				translate(x, y);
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
			// id comes from goals.length, so this goal must be appended to goals right after it is
			// built; ace[id] is the ace it belongs to.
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
					// Until the ace's star is collected the goal stays hollow, and its creature
					// icon below is drawn greyed out.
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
	    
			// Refills 0.01 per frame, so an emptied hydrant is full again after about 100 frames
			// (2 s at 50 fps); min makes it land on exactly 1, which Ace.hydrantMath tests for.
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
				// The water is drawn in CORNER mode from h * 0.1 with a negative height, so it
				// grows upward by 0.6 h times fullness. rectMode goes back to CENTER, which the
				// rest of the sketch expects.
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
			// Cleared after drawing; Ace.hydrantMath sets it again on the next frame while the ace
			// still overlaps.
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
				// One rung per whole 40 px of height: h = 200 gives 5 rungs, at -80, -40, 0, 40
				// and 80 from the centre.
				int rungs = parseInt(h / rungSpacing);
				stroke(32, 50, 180);
				strokeWeight(3);
				for (int i = 0; i < rungs; i++) {
					// cos(x + i * 3) gives each rung a small fixed tilt, which changes only when
					// the ladder is dragged.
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

		/**
		 * frameCount at which the next spark goes into the shared particles list; the first comes
		 * 30 frames after the lava is built.
		 */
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
			
			// Every 20th frame adds a heat particle to this lava's own list, placed relative to
			// its centre because they are drawn inside the translate below.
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
				particles.add(
						new Particle(
								x + random(-w * 0.4f, w * 0.4f), y,
								random(-3, 3), random(4, 7), 0.2f,
								4, 4, 255, 1,
								color(random(10, 18), 255, random(220, 255))
								)
						);
				// The next spark comes 30 to 79 frames later, since parseInt truncates the random
				// float, which stays below 80.
				frameCountToAddNextParticle = frameCount + parseInt(random(30, 80));
			}
			
			pushMatrix();
				translate(x, y);
				// Walked from the end because HeatParticle.draw removes itself from heatParticles.
				for (int i = heatParticles.size() - 1; i >= 0; i--) {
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
				// x sways around anchorX by up to waviness (8 to 14 px) and y rises 0.6 px per
				// frame; transparency falls by transparencyVel (1 for lava), so a particle
				// starting at 140 to 190 lasts that many frames.
				x = anchorX + cos(frameCount * .05f + waveOffset) * waviness;
				y -= 0.6f;
				transparency -= transparencyVel;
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

	/**
	 * A grid of level icons read from levelControl.txt, with one column per world and one row per
	 * index, moved up and down by scrolling. Icons are picked with the arrow keys or the mouse,
	 * and an unlocked one loads its level and closes the screen.
	 */
	class LevelSelect {

		/**
		 * While true, Scrollbar.draw nudges the scroll until the selected icon is at least 200 px
		 * from the top and bottom edges; keyboard selection sets it, and the wheel or grabbing the
		 * bar clears it.
		 */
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


        public void draw() {
            // Keeps the selected id inside the icon array before anything indexes it.
            if (selectedLevelIconId < 0) {
                selectedLevelIconId = 0;
            } else if (selectedLevelIconId > levelIcon.length - 1) {
                selectedLevelIconId = levelIcon.length - 1;
            }
            background(140.0f, 20.0f, 255.0f);
            for (int i = 0; i < levelIcon.length; i++) {
                // the first level of each world carries the world's panel and icon
                if (levelIcon[i].myLevel == 0) {
                    // Shift only the world panel by the scrollbar's velocity, then undo it after
                    // the panel so icons and later drawing use the normal frame. The two translates
                    // must stay paired.
                    translate(0.0f, -scrollbar.scrollYVel * scrollHeight / 2.0f);
                    noStroke();
                    fill(200);
                    // The panel height is the world's level count times the row pitch: 5 levels
                    // with 69.12 px icons and 16 px gaps give 425.6 px.
                    float columnHeight = levelName[levelIcon[i].myWorld].length
                            * (levelIconHeight + levelIconSpacingY);
                    // The panel runs from 129 px above the world's first icon to columnHeight - 35
                    // px below it, and the 64 px world icon sits at its top, 120 px above the
                    // first icon.
                    rect(levelIcon[i].xOffset, levelIcon[i].yOffset - 120.0f + 38.0f + columnHeight / 2.0f,
                            130.0f, 94.0f + columnHeight);
                    fill(240);
                    rect(levelIcon[i].xOffset, levelIcon[i].yOffset - 120.0f + 38.0f + columnHeight / 2.0f,
                            120.0f, 94.0f + columnHeight - 10.0f);
                    if (worldIcon_img[levelIcon[i].myWorld] != null) {
                        image(worldIcon_img[levelIcon[i].myWorld],
                                levelIcon[i].xOffset - 32.0f, levelIcon[i].yOffset - 120.0f, 64.0f, 64.0f);
                    }
                    translate(0.0f, scrollbar.scrollYVel * scrollHeight / 2.0f);
                }
                // LevelIcon.draw works out xOffset and yOffset afresh, so the panel above uses the
                // values from the previous frame.
                levelIcon[i].draw();
            }
            scrollbar.draw();

            // title bar
            fill(140.0f, 220.0f, 80.0f);
            noStroke();
            rect(width / 2, 32.0f, width, 80.0f);
            fill(140.0f, 20.0f, 255.0f);
            textAlign(CENTER, TOP);
            textFont(bebas);
            textSize(68.0f);
            pushMatrix();
            translate(width / 2, 14.0f);
            text("Kond & Sation", 0.0f, 0.0f);
            popMatrix();

            // fade in from white after activation
            if (whiteoutTransparency > 0.0f) {
                // activate starts the whiteout at 255 and lowers it by 3 per frame, so the screen
                // clears from white over 85 frames.
                fill(250, whiteoutTransparency);
                noStroke();
                rect(width / 2, height / 2, width, height);
                whiteoutTransparency -= whiteoutTransparencyDelta;
            }
            drawWhiteVignette(0.0f, 0.0f);
        }

        public void activate() {
            active = true;
            whiteoutTransparency = 255.0f;
            whiteoutTransparencyDelta = 3.0f;
        }

        public void unlockAllLevels() {
            for (int i = 0; i < levelIcon.length; i++) {
                levelIcon[i].locked = false;
            }
            activate();
        }

        public void keyPress() {
            // UP and DOWN step through the icons in file order, so they cross into the
            // neighbouring world at a column's end.
            if (keyCode == UP && selectedLevelIconId > 0) {
                selectedLevelIconId--;
                autoScroll = true;
            }
            if (keyCode == DOWN && selectedLevelIconId < levelIcon.length - 1) {
                selectedLevelIconId++;
                autoScroll = true;
            }
            // move to the previous world, at the nearest row not below the current one
            if (keyCode == LEFT) {
                // Scans backward from the current icon. Among icons of the previous world it keeps
                // the latest match and stops at the first whose row index is at or above the
                // current row; with world 0 listed before world 1, moving LEFT from world 1 row 3
                // lands on world 0 row 3, or the nearest row above it.
                int newId = selectedLevelIconId;
                for (int candidate = selectedLevelIconId; candidate >= 0; candidate--) {
                    if (levelIcon[candidate].myWorld == levelIcon[selectedLevelIconId].myWorld - 1) {
                        newId = candidate;
                        if (levelIcon[candidate].index <= levelIcon[selectedLevelIconId].index) {
                            candidate = -1;
                        }
                    }
                }
                selectedLevelIconId = newId;
                autoScroll = true;
            }
            // move to the next world, at the nearest row not above the current one
            if (keyCode == RIGHT) {
                // Scans forward the same way, for the next world, stopping at the first icon whose
                // row is at or below the current one.
                int newId = selectedLevelIconId;
                for (int candidate = selectedLevelIconId; candidate < levelIcon.length; candidate++) {
                    if (levelIcon[candidate].myWorld == levelIcon[selectedLevelIconId].myWorld + 1) {
                        newId = candidate;
                        if (levelIcon[candidate].index >= levelIcon[selectedLevelIconId].index) {
                            candidate = levelIcon.length;
                        }
                    }
                }
                selectedLevelIconId = newId;
                autoScroll = true;
            }
            // ENTER, RETURN or space loads the selected level only if it is unlocked.
            if ((keyCode == ENTER || keyCode == RETURN || key == ' ') && !levelIcon[selectedLevelIconId].locked) {
                levelIcon[selectedLevelIconId].loadMyLevel();
            }
        }

        public void reset() {
            setLevelIcons();
            // The bar sits 28 px from the window's right edge, starts at y = 140 and is 200 px
            // shorter than the window.
            scrollbar = new Scrollbar(width - 28, 140.0f, 26.0f, height - 200);
        }

        class LevelIcon {
            boolean completed;
            boolean locked;
            float xOffset;
            float yOffset;
            int myWorld;
            int myLevel;
            int id;
            int index;
            String levelName;

            /**
             * id is the icon's line number in levelControl.txt and matches its slot in levelIcon.
             */
            LevelIcon(String levelName, int myWorld, int myLevel, int index, boolean completed, boolean locked, int id) {
                this.levelName = levelName;
                this.myWorld = myWorld;
                this.myLevel = myLevel;
                this.index = index;
                this.completed = completed;
                this.locked = locked;
                this.id = id;
            }

            public void draw() {
                // Columns are 100 px from the left plus one icon width and 50 px per world; rows
                // are one icon height plus 16 px per index, moved up by scrollY times scrollHeight
                // (200 px at scrollY 0.2).
                xOffset = 100.0f + (levelIconWidth + levelIconSpacingX) * myWorld;
                yOffset = levelIconOffsetY + (levelIconHeight + levelIconSpacingY) * index;
                yOffset -= scrollY * scrollHeight;

                // connector from the previous world
                if (myLevel == 0 && myWorld > 0) {
                    // Connectors run back to the previous world from a world's first level and up
                    // to the previous level otherwise, dimmer while locked.
                    if (locked) {
                        stroke(0.0f, 0.0f, 120.0f, 128.0f);
                        strokeWeight(6.0f);
                    } else {
                        stroke(140.0f, 255.0f, 80.0f);
                        strokeWeight(8.0f);
                    }
                    line(xOffset - levelIconWidth / 2.0f - levelIconSpacingX, yOffset,
                            xOffset - levelIconWidth / 2.0f, yOffset);
                }
                // connector from the previous level
                if (myLevel > 0) {
                    if (locked) {
                        stroke(0.0f, 0.0f, 120.0f, 128.0f);
                        strokeWeight(6.0f);
                    } else {
                        stroke(140.0f, 255.0f, 80.0f);
                        strokeWeight(8.0f);
                    }
                    line(xOffset, yOffset - levelIconHeight / 2.0f, xOffset,
                            yOffset - levelIconHeight / 2.0f - levelIconSpacingY);
                }

                if (locked) {
                    fill(140.0f, 0.0f, 200.0f);
                } else {
                    fill(140.0f, 210.0f, 100.0f);
                }
                noStroke();
                // Unlocked levels not yet completed pulse, one side growing while the other
                // shrinks, using cos and sin of frameCount.
                if (!locked && !completed) {
                    rect(xOffset, yOffset,
                            levelIconWidth + 14.0f + cos(frameCount * 0.16f) * 2.0f,
                            levelIconHeight + 14.0f - sin(frameCount * 0.16f) * 2.0f);
                } else {
                    rect(xOffset, yOffset, levelIconWidth, levelIconHeight);
                }
                if (locked) {
                    fill(180);
                    stroke(32);
                    strokeWeight(2.0f);
                }
                if (mouseOver_box_screen(xOffset, yOffset, levelIconWidth, levelIconHeight)) {
                    if (!locked) {
                        fill(140.0f, 80.0f, 255.0f);
                        stroke(140.0f, 200.0f, 100.0f);
                        strokeWeight(4.0f);
                    }
                    // first click selects, a click on the selected icon loads it
                    if (mousePressed && fFWTMHBHD < 2) {
                        // fFWTMHBHD < 2 limits this to a press's first frame, so one click cannot
                        // both select an icon and load it.
                        if (!locked && selectedLevelIconId == id) {
                            loadMyLevel();
                        } else {
                            selectedLevelIconId = id;
                        }
                    }
                } else if (!locked) {
                    if (completed) {
                        fill(140.0f, 30.0f, 200.0f);
                    } else {
                        fill(140.0f, 220.0f, 80.0f);
                    }
                    if (completed) {
                        stroke(140.0f, 100.0f, 140.0f);
                    } else {
                        stroke(140.0f, 200.0f, 120.0f);
                    }
                    strokeWeight(4.0f);
                }
                if (!locked && !completed) {
                    rect(xOffset, yOffset,
                            levelIconWidth + 14.0f + cos(frameCount * 0.16f) * 3.0f,
                            levelIconHeight + 14.0f - sin(frameCount * 0.16f) * 3.0f);
                } else {
                    rect(xOffset, yOffset, levelIconWidth - 10.0f, levelIconHeight - 10.0f);
                }
                if (!locked && !completed) {
                    fill(255, 220.0f);
                    fill(140.0f, 180.0f, 200.0f);
                    noStroke();
                    rect(xOffset, yOffset,
                            levelIconWidth + 4.0f + cos(frameCount * 0.16f) * 1.0f,
                            levelIconHeight + 4.0f - sin(frameCount * 0.16f) * 1.0f);
                }
                if (!locked) {
                    fill(0, 255.0f);
                    textAlign(CENTER, CENTER);
                    textSize(14.0f);
                    text(levelName, xOffset, yOffset, levelIconWidth - 8.0f, levelIconHeight);
                } else {
                    fill(0, 100.0f);
                    textAlign(CENTER, CENTER);
                    textSize(14.0f);
                    text(levelName, xOffset, yOffset, levelIconWidth - 8.0f, levelIconHeight);
                }

                // selection frame with spinning corner squares
                if (id == selectedLevelIconId) {
                    noFill();
                    stroke(28.0f, 200.0f, 255.0f);
                    strokeWeight(6.0f);
                    rect(xOffset, yOffset, levelIconWidth + 3.0f, levelIconHeight + 3.0f);
                    noStroke();
                    pushMatrix();
                    translate(xOffset - levelIconWidth / 2.0f, yOffset - levelIconHeight / 2.0f);
                    rotate(frameCount * 0.08f);
                    fill(32.0f, 200.0f, 255.0f);
                    rect(0.0f, 0.0f, 14.0f, 14.0f);
                    fill(24.0f, 255.0f, 230.0f);
                    rect(0.0f, 0.0f, 8.0f, 8.0f);
                    popMatrix();
                    pushMatrix();
                    translate(xOffset + levelIconWidth / 2.0f, yOffset - levelIconHeight / 2.0f);
                    rotate(-frameCount * 0.08f);
                    fill(32.0f, 200.0f, 255.0f);
                    rect(0.0f, 0.0f, 14.0f, 14.0f);
                    fill(24.0f, 255.0f, 230.0f);
                    rect(0.0f, 0.0f, 8.0f, 8.0f);
                    popMatrix();
                    pushMatrix();
                    translate(xOffset - levelIconWidth / 2.0f, yOffset + levelIconHeight / 2.0f);
                    rotate(frameCount * 0.08f);
                    fill(32.0f, 200.0f, 255.0f);
                    rect(0.0f, 0.0f, 14.0f, 14.0f);
                    fill(24.0f, 255.0f, 230.0f);
                    rect(0.0f, 0.0f, 8.0f, 8.0f);
                    popMatrix();
                    pushMatrix();
                    translate(xOffset + levelIconWidth / 2.0f, yOffset + levelIconHeight / 2.0f);
                    rotate(-frameCount * 0.08f);
                    fill(32.0f, 200.0f, 255.0f);
                    rect(0.0f, 0.0f, 14.0f, 14.0f);
                    fill(24.0f, 255.0f, 230.0f);
                    rect(0.0f, 0.0f, 8.0f, 8.0f);
                    popMatrix();
                }
            }

            /**
             * Draws a pulsing outline at the offsets the last draw computed, lighter for a locked
             * icon.
             */
            public void drawSelectionOutline() {
                fill(255, 64.0f);
                if (locked) {
                    stroke(140.0f, 0.0f, 140.0f);
                    strokeWeight(2.0f);
                } else {
                    stroke(140.0f, 255.0f, 140.0f);
                    strokeWeight(3.0f);
                }
                rect(xOffset, yOffset,
                        levelIconWidth + 14.0f + cos(frameCount * 0.16f) * 4.0f,
                        levelIconHeight + 14.0f - sin(frameCount * 0.16f) * 4.0f);
            }

            public void loadMyLevel() {
                // levelSelect.active is cleared after loading, so draw switches to the game branch
                // on the next frame.
                loadLevel(myWorld, myLevel);
                levelSelect.active = false;
            }
        }

		/**
		 * scrollY, kept on LevelSelect, is both the fraction of scrollHeight scrolled and the
		 * bar's top as a fraction of h.
		 */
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
				// autoScroll adds ±0.004 per frame to the velocity while the selected icon is
				// within 200 px of the top or bottom.
				if (autoScroll) {
					if (levelIcon[selectedLevelIconId].yOffset < 200) {
						scrollYVel += -.004f;
					}
					else if (levelIcon[selectedLevelIconId].yOffset > height - 200) {
						scrollYVel += .004f;
					}
				}
				// The velocity decays to 80% every frame, so a push dies out within a few dozen
				// frames.
				scrollYVel *= .8f;
				barY = scrollY * h;
				if (mouseOver_box_screen(x + w / 2, y + h / 2, w, h) && mousePressed && fFWTMHBHD < 2) {
					// scrollOffsetY is where on the bar the press landed, clamped to 0 through
					// barHeight, so that point stays under the mouse while dragging.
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
					// While held, scrollY moves a quarter of the way to the fraction under the
					// mouse each frame, and scrollYVel takes the same step, so a release keeps the
					// motion going.
					scrollY += (((mouseY - scrollOffsetY - y) / h) - scrollY) / 4f;
					scrollYVel = (((mouseY - scrollOffsetY - y) / h) - scrollY) / 4f;
				}
				else {
					scrollY += scrollYVel;
				}
				//make sure the bar can't get out of view
				if (scrollY < 0) {
					// Out-of-range scroll is pulled a third of the way back each frame instead of
					// being cut off. The upper limit is 1 - barHeight/h: about 0.82 in a 768 px
					// window, where h = 568.
					scrollY += (0 - scrollY) / 3f;
				}
				if (scrollY + barHeight / h > 1) {
					scrollY += (1 - (scrollY + barHeight / h)) / 3f;
				}
				fill(100);
				stroke(16);
				strokeWeight(2);
				// The bar is drawn in CORNER mode from (x, y), and CENTER is restored afterwards.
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
			// Each line reads name#world#level#index#completed#locked, and the line number becomes
			// the icon's id.
			levelControl = loadStrings(sketchPath() + "/data/levelData/levelControl.txt");
			levelIcon = new LevelIcon[0];
			levelName = new String[0][0];
			for (int i = 0; i < levelControl.length; i++) {
				String[] levelData = split(levelControl[i], "#");
				levelIcon = (LevelIcon[]) append(levelIcon, new LevelIcon(levelData[0],
					parseInt(levelData[1]),
					parseInt(levelData[2]),
					parseInt(levelData[3]),
					parseBoolean(levelData[4]),
					parseBoolean(levelData[5]),
					i));
				// levelName rows are appended whenever a line has level 0 and then indexed by
				// world number, so the file must list worlds in order 0, 1, 2 and so on, each
				// world's level 0 before its other levels.
				if (parseInt(levelData[2]) == 0) {
					levelName = (String[][]) append(levelName, new String[0]);
				}
				levelName[parseInt(levelData[1])] = append(levelName[parseInt(levelData[1])], levelData[0]);
			}
	}

	}

	/**
	 * Runs once the end-of-level cover is opaque. It marks the finished icon completed, unlocks
	 * the next icon in the file if it belongs to the same world, unlocks level 0 of the next world
	 * when that level's row is at or above the finished one, and writes the progress to
	 * levelControl.txt.
	 */
	public void levelCompleted() {
		int currentLevelIconId = -1;
		for (int i = 0; i < levelSelect.levelIcon.length; i++) {
			if (levelSelect.levelIcon[i].myWorld == currentWorld && levelSelect.levelIcon[i].myLevel == currentLevel) {
				currentLevelIconId = i;
			}
		}
		if (currentLevelIconId >= 0) {
			levelSelect.levelIcon[currentLevelIconId].completed = true;
			if (currentLevelIconId < levelSelect.levelIcon.length - 1
				&& levelSelect.levelIcon[currentLevelIconId].myWorld
					== levelSelect.levelIcon[currentLevelIconId + 1].myWorld) {
				levelSelect.levelIcon[currentLevelIconId + 1].locked = false;
			}
			for (int i = 0; i < levelSelect.levelIcon.length; i++) {
				if (levelSelect.levelIcon[i].myWorld == levelSelect.levelIcon[currentLevelIconId].myWorld + 1) {
					if (levelSelect.levelIcon[i].index <= levelSelect.levelIcon[currentLevelIconId].index) {
						if (levelSelect.levelIcon[i].myLevel == 0) {
							levelSelect.levelIcon[i].locked = false;
						}
					}
				}
			}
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
		// Either returns to the level select or loads the next level of the same world.
		if (returnToMenu) {
			returnToLevelSelect();
		}
		else {
			loadLevel(currentWorld, currentLevel + 1);
		}
	}

	public void returnToLevelSelect() {
		// Selects the icon of the level just left, and autoScroll brings it into view.
		levelSelect.active = true;
		levelSelect.autoScroll = true;
		for (int i = 0; i < levelSelect.levelIcon.length; i++) {
			if (currentWorld == levelSelect.levelIcon[i].myWorld && currentLevel == levelSelect.levelIcon[i].myLevel) {
				levelSelect.selectedLevelIconId = i;
			}
		}
	}

	public void resaveLevelControl() {
		// Writes the same six-field format setLevelIcons reads, keeping the icon order so ids
		// match on the next read.
		output = createWriter(sketchPath() + "/data/levelData/levelControl.txt");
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
		// Writes the first level unlocked and every other level locked, all not completed; only
		// the file changes, so the caller builds a new LevelSelect to read it.
		output = createWriter(sketchPath() + "/data/levelData/levelControl.txt");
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
			backgroundBrightness += (250 - backgroundBrightness) / 4;
			if (mouseOver_box_screen(width / 2, height / 2, startButtonWidth, startButtonHeight)) {
				// On hover the button eases, a third of the gap per frame, toward 110% of the
				// image's size and alpha 140, and back to 100% and 255 otherwise; mousePressed
				// tests clicks against these animated sizes.
				startButtonTransparency += (140 - startButtonTransparency) / 3f;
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
			// Drawing the vignette twice doubles its darkening.
			drawVignette(0, 0);
			drawVignette(0, 0);
		}

		public void reset() {
			startButtonTransparency = 255;
			// Needs startButton_img already loaded, which setup does first.
			startButtonWidth = startButton_img.width;
			startButtonHeight = startButton_img.height;
			backgroundBrightness = 250;
		}
	}

	/**
	 * A small dynamic Box2D box with its own gravity and fade; it removes itself from particles
	 * and destroys its body once fully transparent.
	 */
	class Particle {
		Body body;
		float w, h, gravity, theta, transparency, transparencyVel;
		int myColor;

		Particle(float x, float y, float vx, float vy, float gravity, float w, float h, float transparency, float transparencyVel, int myColor) {
			this.w = w;
			this.h = h;
			this.gravity = gravity;
			// The pixel position is divided by WS like every other body in the sketch.
			makeBody(new Vec2(x / WS, y / WS), this.w, this.h);
			body.setLinearVelocity(new Vec2(vx, vy));
			// Random spin of -40 to 40 rad/s.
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
			if (pos.y * WS > height + w * h) {
				// pos.y * WS is the sketch's pixel y; the particle counts as done once it is lower
				// than the window's height plus w * h pixels, and its body is destroyed here.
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
			// Gravity is subtracted from the vertical speed every frame, since the world itself
			// has none.
			body.setLinearVelocity(new Vec2(bodyVel.x, bodyVel.y - gravity));
			transparency -= transparencyVel;
			if (transparency <= 0) {
				killBody();
				// The particle is removed from the list while the list is iterated; the loop runs
				// from the end, so no other particle is skipped. The rest of this frame's draw still
				// runs on a destroyed body.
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
			// Bodies are never smaller than 4.5 px on a side, even for 2 px particles.
			float box2dH = box2d.scalarPixelsToWorld(max(4.5f, h_) / 2) / WS;
			// We're just a box
			sd.setAsBox(box2dW, box2dH);
			// Parameters that affect physics
			sd.density = 1;
			sd.friction = 0.5f;
			sd.restitution = 0.4f;
			// Category 4 is outside the aces' mask, so aces pass through particles, while
			// particles still bounce on category-2 props and on each other.
			sd.filter.categoryBits = 4;
			// Create the body
			BodyDef bd = new BodyDef();
			bd.position.set(box2d.coordPixelsToWorld(center));
			body = box2d.createBody(bd);
			// Attach the shape to the body
			body.createFixture(sd);
			body.setType(BodyType.DYNAMIC);
		}
	}

	class Platform extends Prop {
		/**
		 * One flag per ace, set and read by Ace.platformDetection with the ace's id; it persists
		 * between frames.
		 */
		boolean[] belowAce;

		Platform(float x, float y, float w) {
			this.x = x;
			this.y = y;
			this.w = w;
			// The height is always 12, so level files store only x, y and w.
			h = 12;
			type = "platform";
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
			// Two translucent bands; the platform has no physics body.
			fill(0, 32);
			rect(0, 0, w, h);
			fill(0, 100);
			rect(0, -h * .3f, w, h * .3f);
		}
	}

	/**
	 * Base for every placeable object: a centre position and size in sketch pixels, an optional
	 * body, the editor's select and drag logic, and a type string keyPressed uses to find its
	 * list. buttonX to buttonH are Button's, anchorX and anchorY Seesaw's, Hue to Brightness and
	 * transparency Foreground's, and left CameraBound's.
	 */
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
					// The selected prop pulses between alpha 40 and 120 with sin of frameCount.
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
			// On a press's first frame every prop under the cursor claims propSelected, and props
			// run in draw order, so the last one drawn under the cursor ends up selected. A press
			// elsewhere deselects only the prop that was selected.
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
				// The offset was taken as x minus mouseX at the click, so the prop moves by as
				// many pixels as the mouse does.
				x = mouseX + clickXOffset;
				y = mouseY + clickYOffset;
				if (!keyDown_ALT) {
					// parseInt truncates toward zero, so x = 127 snaps to 120 and -127 to -120.
					x = parseInt(x / gridSize) * gridSize;
					y = parseInt(y / gridSize) * gridSize;
				}
				// A dragged seesaw moves its anchor too, since Seesaw.draw pins the body to the
				// anchor every frame.
				if (propSelected.type == "seesaw") {
					propSelected.anchorX = propSelected.x;
					propSelected.anchorY = propSelected.y;
				}
			}
			if (propSelected == this) {
				if (keyPressed) {
					// E snaps the selected prop's size down to the grid as well.
					if (key == 'E') {
						w = parseInt(w / gridSize) * gridSize;
						h = parseInt(h / gridSize) * gridSize;
					}
				}
			}
		}

		public void displayChannel() {
			textAlign(CENTER, CENTER);
			textFont(bebas, 32);
			// Hue is channel times 40, so channels 0 to 6 get distinct colours within the 255
			// range.
			fill(channel * 40, 0, 255, 200);
			text(channel, 2, 3);
			fill(channel * 40, 255, 150, 255);
			text(channel, 0, 0);
		}

		public void drawGuidelines() {
			stroke(140, 255, 128);
			strokeWeight(1);
			// Lines from each edge reach 1000 px both ways, to help align with other props.
			line(-w / 2, -1000, -w / 2, 1000);
			line(w / 2, -1000, w / 2, 1000);
			line(-1000, -h / 2, 1000, -h / 2);
			line(-1000, h / 2, 1000, h / 2);
		}

		public void killBody() {
			// body is set to null after destroying it, so a second call does nothing.
			if (body != null) {
				box2d.destroyBody(body);
				body = null;
			}
		}

		public void removeMe() {
			killBody();
		}
	}

/**
 * Rebuilds the world from data/levelData/<world>_<level>.xml. Everything is cleared, then each
 * child element whose name contains a type prefix becomes a prop, its comma-separated content read
 * in the order saveLevel writes. Missing bounds, starts, goals and stars get defaults, buttons are
 * linked to barriers, and fresh aces spawn; any exception, such as no file or a short data row,
 * falls back to makeEmptyLevel.
 */
public void loadLevel(int _world, int _level) {
  try {
    XMLElement xml = new XMLElement(this, "data/levelData/" + _world + "_" + _level + ".xml");    
    //clear old level variables:
    destroyAllObjects();
    //read new values from xml file:
    for (int i = 0; i < xml.getChildCount (); i++) {
      String childName = xml.getChild(i).getName();
      String childContent = xml.getChild(i).getContent();
      
      // Prefixes are found with indexOf, so any name containing "barrier_" counts, wherever it
      // appears.
      if (childName.indexOf("barrier_") > -1) {
        String[] data = split(childContent, ",");
        barriers.add(new Barrier(parseFloat(data[0]), parseFloat(data[1]), parseFloat(data[2]), parseFloat(data[3]), parseInt(data[4])));
      }
      if (childName.indexOf("boundary_") > -1) {
        String[] data = split(childContent, ",");
        boundaries.add(new Boundary(parseFloat(data[0]), parseFloat(data[1]), parseFloat(data[2]), parseFloat(data[3]), parseFloat(data[4])));
      }
      if (childName.indexOf("button_") > -1) {
        String[] data = split(childContent, ",");
        buttons.add(new Button(parseFloat(data[0]), parseFloat(data[1]), parseFloat(data[2]), parseFloat(data[3]), parseInt(data[4])));
      }
      // The first three prefixes are separate ifs; from cameraBound on, a single else-if chain
      // means a name matches at most one of those. "star_" does not occur inside "start_" names,
      // so the two cannot be confused.
      if (childName.indexOf("cameraBound_") > -1) {
        String[] data = split(childContent, ",");
        // append returns a new, longer array each time, which is assigned back.
        cameraBounds = (CameraBound[]) append(cameraBounds, new CameraBound(parseFloat(data[0]), parseFloat(data[1]), parseBoolean(data[2])));
      }
      else if (childName.indexOf("foreground_") > -1) {
        String[] data = split(childContent, ",");
        foregrounds.add(new Foreground(parseFloat(data[0]), parseFloat(data[1]), parseFloat(data[2]), parseFloat(data[3]), data[4], parseFloat(data[5]), parseFloat(data[6]), parseFloat(data[7]), parseFloat(data[8])));
      }
      else if (childName.indexOf("goal_") > -1) {
        String[] data = split(childContent, ",");
        goals = (Goal[]) append(goals, new Goal(parseFloat(data[0]), parseFloat(data[1])));
      }
      else if (childName.indexOf("hydrant_") > -1) {
        String[] data = split(childContent, ",");
        hydrants.add(new Hydrant(parseFloat(data[0]), parseFloat(data[1]), parseFloat(data[2]), parseFloat(data[3])));
      }
      else if (childName.indexOf("ladder_") > -1) {
        String[] data = split(childContent, ",");
        ladders.add(new Ladder(parseFloat(data[0]), parseFloat(data[1]), parseFloat(data[2]), parseFloat(data[3])));
      }
      else if (childName.indexOf("lava_") > -1) {
        String[] data = split(childContent, ",");
        lavas.add(new Lava(parseFloat(data[0]), parseFloat(data[1]), parseFloat(data[2]), parseFloat(data[3])));
      }
      else if (childName.indexOf("platform_") > -1) {
        String[] data = split(childContent, ",");
        platforms.add(new Platform(parseFloat(data[0]), parseFloat(data[1]), parseFloat(data[2])));
      }
      else if (childName.indexOf("seesaw_") > -1) {
        String[] data = split(childContent, ",");
        seesaws.add(new Seesaw(parseFloat(data[0]), parseFloat(data[1]), parseFloat(data[2]), parseFloat(data[3]), parseFloat(data[4])));
      }
      else if (childName.indexOf("star_") > -1) {
        String[] data = split(childContent, ",");
        stars = (Star[]) append(stars, new Star(parseFloat(data[0]), parseFloat(data[1])));
      }
      else if (childName.indexOf("start_") > -1) {
        String[] data = split(childContent, ",");
        starts = (Start[]) append(starts, new Start(parseFloat(data[0]), parseFloat(data[1])));
      }
      // levelType is stored as a single number in its own element.
      if (childName.equals("levelType")) {
        levelType = parseInt(childContent);
      }
    }
    
    //this is the level text that appears:
    if (currentWorld == _world && currentLevel == _level) {
      // Compared before currentWorld and currentLevel change below: the same pair means a reload
      // (shorter fade, no cover) and a different pair means a new level.
      levelTextTransparency = 300; 
      reloadingSameLevel = true; 
      levelTextTransparencyDelta = 2;
    }
    else {
      levelTextTransparency = 400; 
      reloadingSameLevel = false; 
      levelTextTransparencyDelta = 3;
    }
    
    // Runs after every child has been read, because buttons and barriers can appear in any order
    // in the file.
    linkButtonsAndBarriers();
    
    //provide defaults for necessary objects not found in the XML file
    if (cameraBounds.length == 0) {
      // The defaults guarantee two of each, which Camera, Ace.reset, Goal and Star index with 0
      // and 1.
      cameraBounds = (CameraBound[]) append(cameraBounds, new CameraBound(0, 0, true));
    }
    if (cameraBounds.length == 1) {
      cameraBounds = (CameraBound[]) append(cameraBounds, new CameraBound(1024, 0, false));
    }
    if (starts.length == 0) {
      starts = (Start[]) append(starts, new Start(480, 680));
    }
    if (starts.length == 1) {
      starts = (Start[]) append(starts, new Start(600, 680));
    }
    if (goals.length == 0) {
      goals = (Goal[]) append(goals, new Goal(480, 380));
    }
    if (goals.length == 1) {
      goals = (Goal[]) append(goals, new Goal(600, 380));
    }
    if (stars.length == 0) {
      stars = (Star[]) append(stars, new Star(380, 480));
    }
    if (stars.length == 1) {
      stars = (Star[]) append(stars, new Star(700, 480));
    }
    currentWorld = _world;
    currentLevel = _level;

    // Aces are created after the starts exist, because Ace.reset reads them, and the camera is
    // reset after the aces, because it reads their positions.
    createAces();
    
    camera.reset();

    xml = null;
  }
  catch (Exception e) {
    println("XML file \"" + _world + "_" + _level + "\" could not be loaded.");
    makeEmptyLevel(_world, _level);
  }
}

/**
 * Destroys every Box2D body the level owns before dropping the lists, since discarding a Java
 * reference does not take a body out of the physics world. Foregrounds, hydrants, ladders, lavas
 * and platforms have no body. The arrays start empty so loading can append, and the aces' bodies
 * are destroyed while the ace array stays until createAces replaces it.
 */
public void destroyAllObjects() {
  for (int i=0; i<barriers.size(); i++) {
    ((Barrier) barriers.get(i)).killBody();
  }
  for (int i=0; i<boundaries.size(); i++) {
    ((Boundary) boundaries.get(i)).killBody();
  }
  for (int i=0; i<buttons.size(); i++) {
    ((Button) buttons.get(i)).killBody();
  }
  for (int i=0; i<particles.size(); i++) {
    ((Particle) particles.get(i)).killBody();
  }
  for (int i=0; i<seesaws.size(); i++) {
    ((Seesaw) seesaws.get(i)).killBody();
  }

  barriers = null;
  boundaries = null;
  buttons = null;
  foregrounds = null;
  hydrants = null;
  ladders = null;
  lavas = null;
  particles = null;
  platforms = null;
  seesaws = null;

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

  cameraBounds = new CameraBound[0];
  goals = new Goal[0];
  starts = new Start[0];
  stars = new Star[0];

  if (ace != null) {
    for (int i=0; i<ace.length; i++) {
      ace[i].killBody();
    }
  }
}

class Seesaw extends Prop {

  float density;

  Seesaw(float _x, float _y, float _w, float _h, float _density) {
    // The anchor is the pivot point and what saveLevel stores; x and y then follow the body.
    anchorX = _x;
    anchorY = _y;
    x = anchorX;
    y = anchorY;
    w = _w;
    h = _h;
    theta = 0;
    density = _density;
    makeLooseBody();

    type = "seesaw";
  }
  public void draw() {
    if (editMode) {
      dragMeMath();
    }

    // Read before the pin below, so drawing uses where physics moved the body this step; the pin
    // then puts it back on its anchor with the same angle, so it can only rotate.
    x = box2d.getBodyPixelCoord(body).x * WS;
    y = box2d.getBodyPixelCoord(body).y * WS;
    theta = body.getAngle();
    // keep the body pinned at its anchor so it can only rotate
    Vec2 localPoint = new Vec2(anchorX/WS, anchorY/WS);
    Vec2 worldPoint = box2d.coordPixelsToWorld(localPoint);
    body.setTransform(worldPoint, theta);
    pushMatrix();
    translate(x, y);
    // Rotated by -theta because Box2D's angle runs the other way from the screen's.
    rotate(-theta);
    fill(54, 120, 220);
    stroke(0, 100);
    strokeWeight(1);
    rect(0, 0, w, h);
    fill(54, 140, 140);
    noStroke();
    rect(-w*.42f, -h*.25f, w*.16f, h*.5f);
    rect( w*.42f, -h*.25f, w*.16f, h*.5f);
    fill(128, 128);
    stroke(80, 140);
    strokeWeight(1);
    ellipse(0, 0, h-1, h-1);

    if (highlightTransparency > 20) {
      noFill();
      stroke(255, highlightTransparency + cos(frameCount / 8.0f)*50 );
      strokeWeight(8);
      rect(0, 0, w+5, h+5);
    }

    drawHighlight();
    if (draggingMe) {
      drawGuidelines();
    }
    popMatrix();
  }
  public void makeLooseBody() {
    killBody();
    float w2 = box2d.scalarPixelsToWorld(w / 2) / WS;
    float h2 = box2d.scalarPixelsToWorld(h / 2) / WS;
    Vec2 center = new Vec2(x/WS, y/WS);
    PolygonDef sd = new PolygonDef();
    sd.setAsBox(w2, h2);
    // Density comes from the level file; category 2 lets aces stand on it, and the userData
    // "seesaw" makes groundDetection count it as ground.
    sd.density = density;
    sd.friction = 2.0f;
    sd.restitution = 0;
    sd.filter.categoryBits = 2;

    BodyDef bd = new BodyDef();
    bd.userData = "seesaw";
    bd.position.set(box2d.coordPixelsToWorld(center));

    body = box2d.createBody(bd);
    body.createFixture(sd);
    body.setType(BodyType.DYNAMIC);
    body.setLinearVelocity(new Vec2(0, 0));
    body.setAngularVelocity(0);
  }
}

class Star extends Prop {
  float creatureX, creatureY;
  float transparency;
  boolean collected;
  int id;

  Star(float _x, float _y) {
    x = _x;
    y = _y;
    // creatureX and creatureY are where the creature image is drawn: the star's spot until
    // collected, then the ace it follows.
    creatureX = x;
    creatureY = y;
    w = 32;
    h = 32;
    collected = false;
    id = stars.length;
    transparency = 255;

    type = "star";
  }
  public void draw() {
    if (!collected) {
      // Only the star's own ace collects it, and collection happens once.
      if (touchingMyAce(x, y)) {
        collected = true;
        collectedParticleBurst();
      }
      if (touchingOtherAce(x, y)) {
        // While the other ace overlaps, transparency closes 1/8 of the gap to 40 each frame, and
        // otherwise 1/14 of the gap back to 255; once collected it stays at whatever value it had.
        transparency = transparency + (40-transparency)/8;
      }
      else {
        transparency = transparency + (255-transparency)/14;
      }
    }

    if (editMode) {
      dragMeMath();
    }

    if (editMode) {
      translate(x, y);
      fill(aceColors[id], 80);
      stroke(aceColors[id]);
      strokeWeight(3);
      ellipse(0, 0, w, h);
      drawHighlight();
      if (draggingMe) {
        drawGuidelines();
        // Dragging an uncollected star in edit mode moves the creature with it.
        if (!collected) {
          creatureX = x;
          creatureY = y;
        }
      }
      translate(-x, -y);
    }

    pushMatrix();
    translate(creatureX, creatureY);
    if (collected) {
      // followMyAce sets scale inside this push and pop, so the mirroring ends at popMatrix.
      followMyAce();
    }
    tint(255, transparency);
    if (id == 0) {
      image(bird_img, -w/2.0f, -h/2.0f, w, h);
      if (!collected) {
        // The trap cloud bobs 2 px and the bubble wobbles in size; both are drawn only until the
        // star is collected.
        image(trap_cloud_img, -w*2.4f/2.0f, -h*2/2.0f + cos(frameCount*0.02f) * 2.0f, w*2.4f, h*2);
      }
    }
    else {
      image(fish_img, -w/2.0f, -h/2.0f, w, h);
      if (!collected) {
        image(trap_bubble_img, -(w*2+cos(frameCount*0.1f) * 6.0f)/2.0f, -(h*2+cos(frameCount*0.1f+1.2f) * 3.0f)/2.0f, w*2 + cos(frameCount*0.1f) * 6.0f, h*2 + cos(frameCount*0.1f + 1.2f) * 3.0f);
      }
    }
    noTint();
    popMatrix();
  }

  public Boolean touchingMyAce(float _x, float _y) {
    // An overlap test of the star's box against the ace's box, both centre-based.
    if (_x+w/2 > ace[id].pos.x-ace[id].w/2 &
      _x-w/2 < ace[id].pos.x+ace[id].w/2 &
      _y+h/2 > ace[id].pos.y-ace[id].h/2 &
      _y-h/2 < ace[id].pos.y+ace[id].h/2) 
    {
      return true;
    }
    else {
      return false;
    }
  }
  public Boolean touchingOtherAce(float _x, float _y) {
    // Maps id 0 to 1 and id 1 to 0.
    int _id = id-1;
    if (_id == -1) {
      _id = 1;
    }

    if (_x+w/2 > ace[_id].pos.x-ace[_id].w/2 &
      _x-w/2 < ace[_id].pos.x+ace[_id].w/2 &
      _y+h/2 > ace[_id].pos.y-ace[_id].h/2 &
      _y-h/2 < ace[_id].pos.y+ace[_id].h/2) 
    {
      return true;
    }
    else {
      return false;
    }
  }
  public void followMyAce() {
    creatureX = ace[id].pos.x;
    // The creature sits h/health below the ace's centre, less half the star's height: an ace 74 px
    // tall at health 3 gives 24.7 - 16, about 8.7 px below the centre.
    creatureY = ace[id].pos.y + ace[id].h/ace[id].health - h/2;
    scale(ace[id].direction, 1.0f);
  }
  public void collectedParticleBurst() {
    // Four particles burst from the star's own spot when it is collected.
    for (int i=0; i < 4; i++) {
      particles.add(new Particle(x, y, random(-3, 3), random(3, 8), 0.2f, random(2, 4), random(2, 4), 180, 2, color(128, 255, 160+random(-40, 40))));
    }
  }
}

class CameraBound extends Prop {
  /**
   * Marks a horizontal limit for Camera.x, and left says which side is outside. Only x matters to
   * the camera.
   */
  CameraBound(float _x, float _y, boolean _left) {
    x = _x;
    y = _y;
    w = 32;
    h = 60;
    left = _left;
  }

  public void draw() {
    if (editMode) {
      dragMeMath();
    }

    // y follows the camera so the marker stays on screen while editing.
    y = camera.y;

    pushMatrix();
    translate(x, y);
    stroke(0, 128);
    strokeWeight(1);
    line(0, -1000, 0, 1000);
    fill(255, 80);
    noStroke();
    // The outside half-plane is shaded for 1000 px: to the left for a left bound, to the right
    // otherwise.
    if (left) {
      rect(-500, 0, 1000, 1000);
    }
    else {
      rect(500, 0, 1000, 1000);
    }
    fill(255, 128);
    stroke(0, 128);
    strokeWeight(2);
    rect(0, 0, w, h);

    drawHighlight();
    popMatrix();
  }
}

  
  /**
   * Used when a level file cannot be loaded: two bounds 1024 px apart, two starts, goals and
   * stars, a left wall and a floor. currentWorld and currentLevel are set so that saving writes
   * this pair's file.
   */
  public void makeEmptyLevel (int world, int level) {
    // clear level
    destroyAllObjects ();
    
    // create camera boundaries
    cameraBounds = (CameraBound []) append(cameraBounds, new CameraBound (0,0,true));
    cameraBounds = (CameraBound []) append(cameraBounds, new CameraBound (1024,0,false));
    
    // create portals
    starts = (Start []) append(starts, new Start (480,680));
    starts = (Start []) append(starts, new Start (680,680));
    goals = (Goal []) append(goals, new Goal (480,380));
    goals = (Goal []) append(goals, new Goal (680,380));
    
    stars = (Star []) append(stars, new Star (480,480));
    stars = (Star []) append(stars, new Star (680,480));

    // create boundaries
    boundaries.add(new Boundary (-10,360,85,745,0));
    // A 2048-wide, 60-tall floor centred at y = 768, so its top is at 738.
    boundaries.add(new Boundary (1024,768,2048,60,0));
    
    // remember which level this is
    currentWorld = world;
    currentLevel = level;
    createAces();
    camera.reset();
  }
  
  public void createAces () {
    // Always exactly two aces: Camera, keyPressed, Star and Goal index ace[0] and ace[1] directly.
    ace = new Ace [2];
    for (int i = 0; i < ace.length; i++) {
      ace[i] = new Ace(i);
    }
  }
  
  /**
   * Each barrier joins the list of every button on its channel, and its myButton ends up as the
   * last such button. Nothing is cleared first, so this runs once per load, on freshly built
   * objects.
   */
  public void linkButtonsAndBarriers () {
    // for every button  
    for (int i = 0; i < buttons.size(); i++) {
      Button button = (Button)buttons.get(i);
      
      // iterate through all barriers
      for (int j = 0; j < barriers.size(); j++) {
        Barrier barrier = (Barrier)barriers.get(j);
        
        // if same channel, add this barrier to button's list
        //   and make this button as barrier's button
        if (button.channel == barrier.channel) {
          button.myBarriers.add(barrier);
          barrier.myButton = button;
        }
      }
    }
  }
    
  /**
   * Writes one element per prop, with comma-separated fields in the order loadLevel parses them,
   * then levelType. Seesaws save their anchor, not where the body has swung to.
   */
  public void saveLevel (int world, int level) {
    // create writer
    String nextFile = world+"_"+level+".xml";
    String which;
    if (nextFile.indexOf(".xml")<0) {
      which = sketchPath()+"/data/levelData/"+nextFile+".xml";
    }
    else {
      which = sketchPath()+"/data/levelData/"+nextFile;
    }
    // output is a shared field that makeXMLChild writes to, so it must stay open until the closing
    // tag below.
    output = createWriter(which); 
    
    // start writing
    output.println("<XML>"); 
    for (int i = 0; i < barriers.size(); i++) {
      Barrier thing = (Barrier)barriers.get(i);
      makeXMLChild ("barrier_"+i, thing.x+","+thing.y+","+thing.w+","+thing.h+","+thing.channel);
    }
    for (int i = 0; i < boundaries.size(); i++) {
      Boundary thing = (Boundary)boundaries.get(i);
      makeXMLChild ("boundary_"+i, thing.x+","+thing.y+","+thing.w+","+thing.h+","+thing.theta);
    }
    for (int i = 0; i < buttons.size(); i++) {
      Button thing = (Button)buttons.get(i);
      makeXMLChild ("button_"+i, thing.x+","+thing.y+","+thing.w+","+thing.h+","+thing.channel);
    }
    for (int i = 0; i < cameraBounds.length; i++) {
      CameraBound thing = cameraBounds[i];
      makeXMLChild ("cameraBound_"+i, thing.x+","+thing.y+","+thing.left);
    }
    for (int i = 0; i < foregrounds.size(); i++) {
      Foreground thing = (Foreground)foregrounds.get(i);
      makeXMLChild ("foreground_"+i, thing.x+","+thing.y+","+thing.w+","+thing.h+","+thing.imageName+","+thing.Hue+","+thing.Saturation+","+thing.Brightness+","+thing.transparency);
    }
    for (int i = 0; i < goals.length; i++) {
      makeXMLChild ("goal_"+i, goals[i].x+","+goals[i].y);
    }
    for (int i = 0; i < hydrants.size(); i++) {
      Hydrant thing = (Hydrant)hydrants.get(i);
      makeXMLChild ("hydrant_"+i, thing.x+","+thing.y+","+thing.w+","+thing.h);
    }
    for (int i = 0; i < ladders.size(); i++) {
      Ladder thing = (Ladder)ladders.get(i);
      makeXMLChild ("ladder_"+i, thing.x+","+thing.y+","+thing.w+","+thing.h);
    }
    for (int i = 0; i < lavas.size(); i++) {
      Lava thing = (Lava)lavas.get(i);
      makeXMLChild ("lava_"+i, thing.x+","+thing.y+","+thing.w+","+thing.h);
    }
    for (int i = 0; i < platforms.size(); i++) {
      Platform thing = (Platform)platforms.get(i);
      makeXMLChild ("platform_"+i, thing.x+","+thing.y+","+thing.w);
    }
    for (int i = 0; i < seesaws.size(); i++) {
      Seesaw thing = (Seesaw)seesaws.get(i);
      makeXMLChild ("seesaw_"+i, thing.anchorX+","+thing.anchorY+","+thing.w+","+thing.h+","+thing.density);
    }
    for (int i = 0; i < stars.length; i++) {
      makeXMLChild ("star_"+i, stars[i].x+","+stars[i].y);
    }
    for (int i = 0; i < starts.length; i++) {
      makeXMLChild ("start_"+i, starts[i].x+","+starts[i].y);
    }
    
    makeXMLChild ("levelType", levelType+"");
    
    
    // stop writing
    output.println("</XML>");
    
    // drop the mic.
    output.flush();//finished the file. flush everything
    output.close();//released writer. routines cannot be used.
    println("LEVEL SAVED. --  "+which);
    
    
  }
  
  public void makeXMLChild (String name_, String content_) {
    // Writes to the shared output writer, so it can only be called between the createWriter and
    // close calls in saveLevel.
    XMLElement xml = new XMLElement();
    xml.setName(name_);
    xml.setContent(content_);
    output.print(xml.toString());
  }
  
  public void setImages () {
    sky_img = loadImage("sky.jpg");
    
    industrial_img = loadImage("industrial.jpg");
    
    enter_img = loadImage("enter.png");
    
    exit_img = loadImage("exit.png");
    
    startButton_img = loadImage("startButton.png");
    
    star_img = loadImage("star.png");
    
    fish_img = loadImage("star_fish.png");
    
    trap_cloud_img = loadImage("trap_cloud.png");
    
    bird_img = loadImage("star_bird.png");
    
    trap_bubble_img = loadImage("trap_bubble.png");
    
    upArrowKey_img = loadImage("upArrowKey.png");
    
    vignette_img = loadImage("vignette.png");
    
    whiteVignette_img = loadImage("whiteVignette.png");
    
    // Six world slots, of which only 0 and 1 are filled; LevelSelect.draw skips the null ones.
    worldIcon_img = new PImage [6];
    
    worldIcon_img[0] = loadImage("worldIcon[0].png");
    
    worldIcon_img[1] = loadImage("worldIcon[1].png");
  }
  
  static public void main(String args[]) {
    // Launches the sketch class by name; --bgcolor sets the window colour shown around the sketch.
    PApplet.main(new String[] { "--bgcolor=#F0F0F0", "AsymmetricalCoop16" });
  }
}
