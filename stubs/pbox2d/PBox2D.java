// Stand-in for the Processing library PBox2D, which no package registry serves: only the members
// the sketch calls, over JBox2D's World. Pixels to world: 10 pixels a unit, origin at the window's
// centre, y down on screen and up in the world.
package pbox2d;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;

import processing.core.PApplet;

public class PBox2D {
  static final float PIXELS_PER_UNIT = 10;
  static final float TIME_STEP = 1.0f / 60;

  PApplet parent;
  World world;

  public PBox2D(PApplet parent) {
    this.parent = parent;
  }

  public void createWorld() {
    world = new World(new Vec2(0, -10));
  }

  public void setGravity(float x, float y) {
    world.setGravity(new Vec2(x, y));
  }

  public void step() {
    world.step(TIME_STEP, 8, 3);
  }

  public Body createBody(BodyDef bd) {
    return world.createBody(bd);
  }

  public void destroyBody(Body body) {
    world.destroyBody(body);
  }

  public Vec2 coordPixelsToWorld(Vec2 pixels) {
    return new Vec2((pixels.x - parent.width / 2f) / PIXELS_PER_UNIT,
                    (parent.height / 2f - pixels.y) / PIXELS_PER_UNIT);
  }

  public Vec2 getBodyPixelCoord(Body body) {
    Vec2 world = body.getPosition();
    return new Vec2(parent.width / 2f + world.x * PIXELS_PER_UNIT,
                    parent.height / 2f - world.y * PIXELS_PER_UNIT);
  }

  public float scalarPixelsToWorld(float pixels) {
    return pixels / PIXELS_PER_UNIT;
  }
}
