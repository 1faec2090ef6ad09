import java.util.ArrayList;

import org.jbox2d.collision.shapes.PolygonDef;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyDef;

import pbox2d.PBox2D;

import processing.core.PApplet;
import processing.core.PImage;
import processing.xml.XMLElement;

public class AsymmetricalCoop16 extends PApplet {

ArrayList barriers, boundaries, buttons, foregrounds, hydrants, ladders, lavas, particles, platforms, seesaws;

boolean editMode = false;
boolean reloadingSameLevel;
PBox2D box2d;
Ace[] ace;
Camera camera;
Goal[] goals;
int[] aceColors;
static float WS = 5.0f;

float levelTextTransparency, levelTextTransparencyDelta;
int currentLevel = 0, currentWorld = 0, levelType;

PImage enter_img, bird_img, trap_cloud_img, fish_img, trap_bubble_img;
Star[] stars;
CameraBound[] cameraBounds;
Start[] starts;

/**
 * Rebuilds every level collection from "data/levelData/<world>_<level>.xml". Any exception, such
 * as a missing file or a record with too few fields, falls through to makeEmptyLevel instead.
 */
public void loadLevel(int _world, int _level) {
  try {
    // This must run before any child is parsed, so the appended arrays start empty and each Star
    // or Start takes its index as its id.
    XMLElement xml = new XMLElement(this, "data/levelData/" + _world + "_" + _level + ".xml");    
    //clear old level variables:
    destroyAllObjects();
    //read new values from xml file:
    for (int i = 0; i < xml.getChildCount (); i++) {
      // Children are matched by name substring. Barrier, boundary and button are independent ifs,
      // while cameraBound onward form one else chain, so a name matches at most one of those.
      String childName = xml.getChild(i).getName();
      String childContent = xml.getChild(i).getContent();
      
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
      if (childName.indexOf("cameraBound_") > -1) {
        String[] data = split(childContent, ",");
        // Each record is a comma-separated list, and the field order must match the constructor
        // arguments.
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
        // Order matters here: a star's id is stars.length at construction, so the first star
        // belongs to ace 0 and the second to ace 1.
        stars = (Star[]) append(stars, new Star(parseFloat(data[0]), parseFloat(data[1])));
      }
      else if (childName.indexOf("start_") > -1) {
        String[] data = split(childContent, ",");
        // Start ids come from array position in the same way, so the file order decides which ace
        // each entrance belongs to.
        starts = (Start[]) append(starts, new Start(parseFloat(data[0]), parseFloat(data[1])));
      }
      if (childName.equals("levelType")) {
        levelType = parseInt(childContent);
      }
    }
    
    //this is the level text that appears:
    if (currentWorld == _world && currentLevel == _level) {
      levelTextTransparency = 300; 
      reloadingSameLevel = true; 
      levelTextTransparencyDelta = 2;
    }
    else {
      levelTextTransparency = 400; 
      reloadingSameLevel = false; 
      levelTextTransparencyDelta = 3;
    }
    
    // This runs only after every button and barrier has been parsed, whatever their order in the
    // file.
    linkButtonsAndBarriers();
    
    //provide defaults for necessary objects not found in the XML file
    if (cameraBounds.length == 0) {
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

    // Aces are created after starts are padded, so at least two starts exist by this point.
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
 * Physics bodies are killed before the lists are dropped. Dropping a list alone would leave its
 * bodies in the Box2D world. Only barriers, boundaries, buttons, particles and seesaws have bodies
 * killed here.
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

  // ace is null on the first load, before createAces has ever run.
  if (ace != null) {
    for (int i=0; i<ace.length; i++) {
      ace[i].killBody();
    }
  }
}

class Seesaw extends Prop {

  float density;

  Seesaw(float _x, float _y, float _w, float _h, float _density) {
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

    x = box2d.getBodyPixelCoord(body).x * WS;
    y = box2d.getBodyPixelCoord(body).y * WS;
    theta = body.getAngle();
    // keep the body pinned at its anchor so it can only rotate
    Vec2 localPoint = new Vec2(anchorX/WS, anchorY/WS);
    Vec2 worldPoint = box2d.coordPixelsToWorld(localPoint);
    body.setXForm(worldPoint, theta);
    pushMatrix();
    translate(x, y);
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

    // The highlight pulses by ±50 alpha around highlightTransparency.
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
    // The old body is removed first, so that rebuilding never leaves a duplicate body in the
    // world.
    killBody();
    float w2 = box2d.scalarPixelsToWorld(w / 2) / WS;
    float h2 = box2d.scalarPixelsToWorld(h / 2) / WS;
    Vec2 center = new Vec2(x/WS, y/WS);
    PolygonDef sd = new PolygonDef();
    sd.setAsBox(w2, h2);
    sd.density = density;
    sd.friction = 2.0f;
    sd.restitution = 0;
    // Category bit 2 lets collision filters treat seesaws separately from other shapes.
    sd.filter.categoryBits = 2;

    BodyDef bd = new BodyDef();
    bd.userData = "seesaw";
    bd.position.set(box2d.coordPixelsToWorld(center));

    body = box2d.createBody(bd);
    body.createShape(sd);
    body.setMassFromShapes();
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
    creatureX = x;
    creatureY = y;
    w = 32;
    h = 32;
    collected = false;
    // The id equals this star's index in stars, and it also indexes ace and aceColors.
    id = stars.length;
    transparency = 255;

    type = "star";
  }
  public void draw() {
    if (!collected) {
      // Collection happens once. After it, the star stops fading and follows its ace.
      if (touchingMyAce(x, y)) {
        collected = true;
        collectedParticleBurst();
      }
      if (touchingOtherAce(x, y)) {
        // This eases 1/8 of the way toward alpha 40 each frame, dimming while the wrong ace
        // overlaps. For example, from 255 it goes to 255 + (40 − 255)/8 ≈ 228.1.
        transparency = transparency + (40-transparency)/8;
      }
      else {
        // This recovers toward full opacity more slowly, at 1/14 per frame.
        transparency = transparency + (255-transparency)/14;
      }
    }

    if (editMode) {
      dragMeMath();
    }

    // The translate is undone by hand rather than with pushMatrix, so both translates must stay
    // paired.
    if (editMode) {
      translate(x, y);
      fill(aceColors[id], 80);
      stroke(aceColors[id]);
      strokeWeight(3);
      ellipse(0, 0, w, h);
      drawHighlight();
      if (draggingMe) {
        drawGuidelines();
        if (!collected) {
          // While dragging in edit mode, the drawn creature is kept at the star's position unless
          // it has already been collected.
          creatureX = x;
          creatureY = y;
        }
      }
      translate(-x, -y);
    }

    pushMatrix();
    translate(creatureX, creatureY);
    if (collected) {
      // This is called inside pushMatrix, so its scale by ace direction mirrors only this creature
      // horizontally.
      followMyAce();
    }
    tint(255, transparency);
    if (id == 0) {
      image(bird_img, -w/2.0f, -h/2.0f, w, h);
      if (!collected) {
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

  /**
   * This is an axis-aligned box overlap between the star and ace[id]. The non-short-circuit &
   * evaluates all four tests.
   */
  public Boolean touchingMyAce(float _x, float _y) {
    int _id = id;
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
  public Boolean touchingOtherAce(float _x, float _y) {
    // This maps id 0 to 1 and id 1 to 0, so the other of the two aces is tested.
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
    // The vertical offset divides the ace height by health.
    creatureY = ace[id].pos.y + ace[id].h/ace[id].health - h/2;
    scale(ace[id].direction, 1.0f);
  }
  public void collectedParticleBurst() {
    for (int i=0; i < 4; i++) {
      particles.add(new Particle(x, y, random(-3, 3), random(3, 8), 0.2f, random(2, 4), random(2, 4), 180, 2, color(128, 255, 160+random(-40, 40))));
    }
  }
}

class Start extends Prop {

  int id;

  Start(float _x, float _y) {
    x = _x;
    y = _y;
    w = 80;
    h = 120;
    // The id is this entrance's index in starts, and it picks the tint from aceColors.
    id = starts.length;

    type = "start";
  }

  /**
   * Starts are drawn only in edit mode, and they are invisible during play.
   */
  public void draw() {
    if (editMode) {
      dragMeMath();

      pushMatrix();
      translate(x, y);
      tint(aceColors[id], 140);
      image(enter_img, -w/2.0f, -h/2.0f, w, h);
      noTint();
      drawHighlight();
      if (draggingMe) {
        drawGuidelines();
      }
      popMatrix();
    }       
  }
}

class CameraBound extends Prop {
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

    // The marker tracks the camera vertically, so it stays on screen at any height.
    y = camera.y;

    pushMatrix();
    translate(x, y);
    stroke(0, 128);
    strokeWeight(1);
    line(0, -1000, 0, 1000);
    fill(255, 80);
    noStroke();
    // The shaded 1000-px strip is drawn on the side that lies outside the bound.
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
}
