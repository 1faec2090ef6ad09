// Stand-in for JBox2D 2.0's box definition, which the served JBox2D no longer has: a FixtureDef
// holding a PolygonShape. density, friction, restitution, filter and isSensor are FixtureDef's own.
package org.jbox2d.collision.shapes;

import org.jbox2d.dynamics.FixtureDef;

public class PolygonDef extends FixtureDef {
  public PolygonDef() {
    shape = new PolygonShape();
  }

  public void setAsBox(float halfWidth, float halfHeight) {
    ((PolygonShape) shape).setAsBox(halfWidth, halfHeight);
  }
}
