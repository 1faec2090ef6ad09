import java.util.ArrayList;

import org.jbox2d.collision.shapes.PolygonDef;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;

import pbox2d.PBox2D;

import processing.core.PApplet;
import processing.core.PImage;

public class AsymmetricalCoop16 extends PApplet {

    // BOX2D ELEMENTS
    // a reference to the box2D physics engine
    PBox2D box2d;

    // TERRAIN & OBJECTS
    // an arrayList of particles
    ArrayList particles;

    // INTERFACE TOOL VARIABLES
    // the editing tools are enabled while this is true
    boolean editMode = false;
    // will store which keys are currently being pressed
    boolean[] keyDown = new boolean[19];
    boolean keyDown_ALT;
    // start and goal areas, indexed by Ace id
    Goal[] goals;
    Start[] starts;
    // array of each Ace's color
    int[] aceColors;
    // which prop is currently selected?
    Prop propSelected;
    // how large should the snap-to grid be?
    float gridSize = 10;
    // keep track of how far from the center of x and y the user clicked in an object
    float clickXOffset, clickYOffset;
    // a scaling constant for the Box2D world coordinates.
    static float WS = 5.0f;
    // props can only be grabbed for dragging while this is below 2
    int fFWTMHBHD;

    class Ace {
        // is this ace dead?
        boolean dead;
        // body and sensor body for Box2D collision detection
        Body body, feet;
        // is Ace locked in his exit?
        boolean lockedInExit = false;
        int fSLI;
        // variables to monitor Ace's current position, width, height, size, and orientation
        Vec2 pos;
        // what is Ace's current image, based on his position and keyboard commands?
        PImage currentImage;
        // is this guy standing on the ground?
        boolean onGround = true;
        // what is his direction of travel?
        int direction;
        // indices into keyDown for this ace's up and down keys
        int UP_KEY, DOWN_KEY;
        // index into the goals, starts and aceColors arrays
        int id;
        // current and normal width and height, rotation and scale
        float w, h, nw, nh, theta, size;
        // health from 0 (dead) to 5; it sets Ace's size
        int health;
        // animation variables
        PImage aceStanding_img;
        PImage[] aceWalk_img, aceJump_img, aceClimb_img;
        int imageSwitchSpeed = 100;
        float imageCount = 0;
        Ladder ladderClimbing;

        public Boolean touchingMyGoal() {
            float offset;
            if (direction == -1) {
                offset = -10;
            } else {
                offset = 10;
            }
            // The test box is 80% of the width of both Ace and the goal, shifted 10 pixels in the
            // facing direction, while height uses the full extents.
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
            // Health 0 kills Ace before any resize. Anything above 4 is clamped to 5 and gets the
            // largest size, 2.4 times normal.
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
            // The body is rebuilt at the new size, so its velocity is saved first and restored
            // afterward. This keeps a size change in mid-air from stopping Ace.
            Vec2 linearVelocity = body.getLinearVelocity();
            killBody();
            // pos is in pixels, but makeBody receives pos/WS to follow the world-scale convention.
            makeBody(new Vec2(pos.x / WS, pos.y / WS), w, h);
            body.setLinearVelocity(linearVelocity);
        }

        /**
         * Reads the body's velocity for the particles, so it must run before killBody nulls the
         * body.
         */
        public void killMe() {
            for (int i = 0; i < 19; i++) {
                Particle p = new Particle(pos.x, pos.y, body.getLinearVelocity().x + random(-2, 2),
                        random(8, 12), 0.2f, 4, 4, 255, 1, color(hue(aceColors[id]), random(120, 190), random(180, 255)));
                particles.add(p);
            }
            dead = true;
            killBody();
        }
        public void makeBody(Vec2 center, float bodyW, float bodyH) {
            // body
            PolygonDef fixDef = new PolygonDef();
            // Half-extents in world units, matching the pixel/WS convention for positions;
            // setAsBox expects half widths.
            fixDef.setAsBox(box2d.scalarPixelsToWorld(bodyW/2)/WS, box2d.scalarPixelsToWorld(bodyH/2)/WS);
            fixDef.density = 1;
            fixDef.friction = 0;
            fixDef.restitution = 0;
            // Ace takes category 0x0004 and collides only with 0x0002, the category given to
            // barriers, boundaries and buttons. Two Aces therefore pass through each other.
            fixDef.filter.categoryBits = 0x0002 << 1;
            fixDef.filter.maskBits = 0x0002;
            // Define the body and make it from the shape
            BodyDef bd = new BodyDef();
            bd.userData = "ace";
            bd.position.set(box2d.coordPixelsToWorld(new Vec2(center.x, center.y)));
            body = box2d.createBody(bd);
            body.createShape(fixDef);
            body.setMassFromShapes();
            body.setLinearDamping(0.0f);
            body.setLinearVelocity(new Vec2(0, 0)); body.setAngularVelocity(0);
            body.allowSleeping(false);
            makeFeet(center, bodyW, bodyH);
        }

        public void makeFeet(Vec2 center, float bodyW, float bodyH) {
            // feet
            PolygonDef footDef = new PolygonDef();
            // The feet sensor is 4 pixels narrower than the body and sits on its bottom edge, so
            // ground under it can be detected without the side walls counting.
            footDef.setAsBox(box2d.scalarPixelsToWorld((bodyW - 4)/2)/WS, box2d.scalarPixelsToWorld(5)/WS);
            footDef.density = 1;
            footDef.friction = 0;
            footDef.restitution = 0;
            // As a sensor, the feet report contacts but never push against anything.
            footDef.isSensor = true;
            BodyDef fBd = new BodyDef();
            fBd.position.set(box2d.coordPixelsToWorld(new Vec2(center.x, center.y + bodyH/2)));
            feet = box2d.createBody(fBd);
            feet.createShape(footDef);
            feet.setMassFromShapes();
            feet.setLinearDamping(0.0f);
            feet.setLinearVelocity(new Vec2(0, 0)); feet.setAngularVelocity(0);
            feet.allowSleeping(false);
        }

        public void killBody() {
          // Each body is destroyed in its own try block, so a failure on one still lets the other
          // be released. Each reference is nulled after destruction, so a repeated call does
          // nothing.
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
            if (lockedInExit) {
                currentImage = aceStanding_img;
            } else if (!onGround) {
                if (ladderClimbing != null) {
                    useSet = aceClimb_img;
                    if (keyDown[UP_KEY]) {
                        imageCount -= 0.1f;
                    } if (keyDown[DOWN_KEY]) {
                        imageCount += 0.1f;
                    }
                    // The ladder frame count can go negative when climbing up; a negative
                    // remainder is wrapped back into 0..length-1.
                    int imageNumber = (int)imageCount % useSet.length;
                    if (imageNumber < 0) {
                        imageNumber += useSet.length;
                    }
                    currentImage = useSet[imageNumber];
                } else if (vy > 0.5f) {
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
                // The walk animation advances in proportion to horizontal speed; at vx = 5 and a
                // switch speed of 100 it moves 0.05 frames per call.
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
            pos.x = starts[id].x;
            pos.y = starts[id].y;
            nw = 74; nh = 74;
            size = 1.0f;
            w = nw * size;
            h = nh * size;
            theta = 0;
            direction = 1;
            // Health 3 matches size 1.0 in setSize, so a reset Ace is at normal size.
            health = 3;
            ladderClimbing = null;
            lockedInExit = false;
            // 999 is the reset value of fSLI.
            fSLI = 999;
            makeBody(new Vec2(pos.x / WS, pos.y / WS), w, h);
        }
    }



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
          setPresence(true);
          type = "barrier";
        }
        // draw
        public void draw() {
            if (editMode) { dragMeMath(); }
            pushMatrix();
            translate(x, y);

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
          // Compares by reference on Boolean objects. The constructor starts with present unset
          // (null), so the first call always differs and builds the body.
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
          // Any existing body is destroyed first, so calling this again never leaves a second body
          // in the world.
          killBody();
          float bw = box2d.scalarPixelsToWorld(w / 2) / WS;
          float bh = box2d.scalarPixelsToWorld(h / 2) / WS;
          Vec2 center = new Vec2(x / WS, y / WS);
          PolygonDef fixDef = new PolygonDef();
          fixDef.setAsBox(bw, bh);
          // Zero density leaves the body with no mass, so it stays fixed in place. Category 0x0002
          // is the bit the Ace's mask collides with.
          fixDef.density = 0.0f;
          fixDef.friction = 0.4f;
          fixDef.restitution = 0;
          fixDef.filter.categoryBits = 0x0002;
          // Define the body and make it from the shape
          BodyDef bd = new BodyDef();
          bd.userData = "barrier";
          bd.position.set(box2d.coordPixelsToWorld(center));
          body = box2d.createBody(bd);
          body.createShape(fixDef);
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
            body.setXForm(box2d.coordPixelsToWorld(new Vec2(x/WS, y/WS)), theta);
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
          bd.userData = "ground";
          bd.position.set(box2d.coordPixelsToWorld(center));
          body = box2d.createBody(bd);
          body.createShape(fixDef);
          body.setXForm(box2d.coordPixelsToWorld(new Vec2(x/WS, y/WS)), theta);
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
          // The top rests 2 pixels less than the base height above the base's center.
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
            // A grab starts only with the left mouse button and while fFWTMHBHD is below 2.
            // Clicking elsewhere deselects this button.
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
                    // Snaps to the grid unless ALT is held; parseInt truncates, so with a grid of
                    // 10 the value 37 snaps to 30.
                    x = gridSize * (parseInt(x / gridSize)); y = gridSize * (parseInt(y / gridSize));
                }
                buttonX = x; buttonY = y - outsetDistance;
                // The loose top follows the base during a drag, so it stays outsetDistance above
                // it.
                body.setXForm(box2d.coordPixelsToWorld(new Vec2(buttonX/WS, buttonY/WS)), 0);
            }
        }

        public void applyButtonResistance() {
          // Spring-like push back toward the rest height y - outsetDistance; the speed is the
          // pixel gap divided by 20, so a 10-pixel sag gives an upward speed of 0.5. This runs
          // every frame and overrides any velocity the solver left.
          body.setLinearVelocity(new Vec2(0, -((y - outsetDistance) - buttonY) / 20.0f));
        }

        public void updateButtonBodyPos() {
          // Clamps the loose top so it never rises above half its outset; the body is placed at
          // the lower of that limit and its current height, so it can sink but not float up.
          buttonX = x; body.setXForm(box2d.coordPixelsToWorld(new Vec2(buttonX/WS, min((y - (outsetDistance / 2.0f) + 1)/WS, box2d.getBodyPixelCoord(body).y))), 0);
          body.setAngularVelocity(0);
          // Positions are read back multiplied by WS because bodies are created at pixel/WS; every
          // pixel-to-world call in this file divides by WS first, and the read-back must undo
          // that.
          buttonX = box2d.getBodyPixelCoord(body).x * WS;
          buttonY = box2d.getBodyPixelCoord(body).y * WS;
          // Pressed once the top has sunk past half the outset. With h = 20 the outset is 18, so
          // the top rests 18 above y and counts as pressed once it is less than 9 above y.
          if (buttonY > y - (outsetDistance / 2.0f)) {
            setPressed(true); } else { setPressed(false); }
        }

        public void setPressed(Boolean value) {
            // Only acts on a change of state, so the barriers are not rebuilt every frame while
            // the button stays down.
            if (pressed != value) {
                pressed = value;
                for (int i = 0; i < myBarriers.size(); i++) {
                    Barrier bb = (Barrier)myBarriers.get(i);
                    // Linked barriers vanish while the button is pressed and return when it is
                    // released.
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
            // Unlike the static props, this body has density 6 and mass, so it is the only prop
            // that Ace's weight can push down.
            fixDef.density = 6.0f;
            fixDef.friction = 2.8f;
            fixDef.restitution = 0;
            fixDef.filter.categoryBits = 0x0002;
            // Define the body and make it from the shape
            BodyDef bd = new BodyDef();
            bd.userData = "button";
            bd.position.set(box2d.coordPixelsToWorld(center));

            body = box2d.createBody(bd);
            body.createShape(fixDef);
            body.setMassFromShapes();
            body.setLinearVelocity(new Vec2(0, 0)); body.setAngularVelocity(0);
            body.allowSleeping(false);
        }

    }
}
