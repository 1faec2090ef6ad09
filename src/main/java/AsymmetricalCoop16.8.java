import java.io.PrintWriter;
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PImage;
import processing.xml.XMLElement;

public class AsymmetricalCoop16 extends PApplet {
  ArrayList barriers;
  ArrayList boundaries; 
  ArrayList buttons;
  ArrayList foregrounds;
  ArrayList hydrants; 
  ArrayList ladders; 
  ArrayList lavas; 
  ArrayList platforms; 
  ArrayList seesaws; 
  Ace [] ace;
  Camera camera;
  CameraBound [] cameraBounds;
  Goal [] goals;
  Start [] starts;
  Star [] stars;
  
  int currentLevel = 0;
  int currentWorld = 0;
  int levelType;
  
  PrintWriter output;//useful for levelEditor saving files
   
  PImage enter_img;
  PImage exit_img;
  PImage industrial_img;
  PImage sky_img; 
  PImage star_img;
  PImage bird_img;
  PImage trap_cloud_img;
  PImage fish_img;
  PImage trap_bubble_img;
  
  //GUI
  PImage startButton_img;
  PImage upArrowKey_img;
  PImage vignette_img;
  PImage whiteVignette_img;
  PImage [] worldIcon_img;
  
  // +++ +++ +++ +++ +++ CLASSES +++ +++ +++ +++ +++
  class Start extends Prop {
    int id;
    
    Start (float x_, float y_) {
      x = x_;
      y = y_;
      w = 80;
      h = 120;
      // The id is the number of starts that existed before this one, so it must be computed before
      // the caller appends this start; the first start gets 0, the second 1, and each id picks
      // that player's color from aceColors.
      id = starts.length;
      type = "start";
    }
    
    public void draw () {
      // Starts are drawn only in edit mode; during play nothing of the start is drawn here.
      if (editMode) {
        dragMeMath();
     pushMatrix();
     translate (x,y);
     // Alpha 140 out of 255 keeps the entrance image about half see-through in the player's color.
     tint (aceColors[id], 140);
     image (enter_img, - w/2, - h/2, w, h);
     noTint();
     drawHighlight();
     
      if (draggingMe) {
        drawGuidelines ();
      }
      popMatrix();
      }
    }
  } 
  
  /**
   * Builds the minimal playable level: two camera bounds, a start, goal and star per player, and a
   * left wall and floor.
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
    boundaries.add(new Boundary (1024,768,2048,60,0));
    
    // remember which level this is
    currentWorld = world;
    currentLevel = level;
    // Aces are created after the starts exist, since there are two aces and two starts.
    createAces();
    // The camera resets last, once bounds and players are in place.
    camera.reset();
  }
  
  public void createAces () {
    // Always exactly two players; index i matches the start and color with the same id.
    ace = new Ace [2];
    for (int i = 0; i < ace.length; i++) {
      ace[i] = new Ace(i);
    }
  }
  
  /**
   * Links on matching channel numbers; one button can open many barriers, but each barrier keeps
   * only the last matching button, so two buttons on one channel leave a barrier tied to the later
   * one in the list.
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
    
  public void saveLevel (int world, int level) {
    // create writer
    String nextFile = world+"_"+level+".xml";
    String which;
    // The name built above always ends in ".xml", so the else branch is the one taken.
    if (nextFile.indexOf(".xml")<0) {
      which = sketchPath+"/data/levelData/"+nextFile+".xml";
    }
    else {
      which = sketchPath+"/data/levelData/"+nextFile;
    }
    // createWriter overwrites any existing file with the same name.
    output = createWriter(which); 
    
    // start writing
    output.println("<XML>"); 
    for (int i = 0; i < barriers.size(); i++) {
      Barrier thing = (Barrier)barriers.get(i);
      // Fields are joined with commas, so the loader must read them in this exact order for each
      // type.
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
      // Camera bounds store only position and the left flag, with no size.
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
      // Platforms store only x, y and width.
      makeXMLChild ("platform_"+i, thing.x+","+thing.y+","+thing.w);
    }
    for (int i = 0; i < seesaws.size(); i++) {
      Seesaw thing = (Seesaw)seesaws.get(i);
      // Seesaws save their anchor point rather than x and y.
      makeXMLChild ("seesaw_"+i, thing.anchorX+","+thing.anchorY+","+thing.w+","+thing.h+","+thing.density);
    }
    for (int i = 0; i < stars.length; i++) {
      makeXMLChild ("star_"+i, stars[i].x+","+stars[i].y);
    }
    for (int i = 0; i < starts.length; i++) {
      makeXMLChild ("start_"+i, starts[i].x+","+starts[i].y);
    }
    
    // Level type is written after every object as a single plain value.
    makeXMLChild ("levelType", levelType+"");
    
    
    // stop writing
    output.println("</XML>");
    
    // drop the mic.
    output.flush();//finished the file. flush everything
    output.close();//released writer. routines cannot be used.
    println("LEVEL SAVED. --  "+which);
    
    
  }
  
  public void makeXMLChild (String name_, String content_) {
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
    
    // Six slots are made but only the first two are loaded; the rest stay null.
    worldIcon_img = new PImage [6];
    
    worldIcon_img[0] = loadImage("worldIcon[0].png");
    
    worldIcon_img[1] = loadImage("worldIcon[1].png");
  }
  
  static public void main(String args[]) {
    PApplet.main(new String[] { "--bgcolor=#F0F0F0", "AsymmetricalCoop16" });
  }
}
