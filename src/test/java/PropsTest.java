/*
 * Runs each kind of prop through the real sketch, writing level 0_0.xml with the shared wall and
 * floor plus the prop under test. Each test places a character so it meets the prop, then checks
 * that prop's state: a button's effect on barriers by channel, climbing a ladder, standing on a
 * platform, and a seesaw's tilt.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import processing.core.PConstants;
import processing.event.KeyEvent;

class PropsTest {
  @Test
  void aPressedButtonRemovesTheBarriersOnItsChannelUntilReleased() throws Exception {
    try (Game g = new Game()) {
      AsymmetricalCoop16 s = g.s;
      g.writeLevel("0_0.xml", Game.WALL, Game.FLOOR,
          "button_0=480,730,100,16,1", "barrier_0=800,600,26,200,1", "barrier_1=900,600,26,200,2",
          "start_0=480,600", "start_1=680,680");
      g.startLevel();
      AsymmetricalCoop16.Button button = (AsymmetricalCoop16.Button) s.buttons.get(0);
      AsymmetricalCoop16.Barrier mine = (AsymmetricalCoop16.Barrier) s.barriers.get(0);
      AsymmetricalCoop16.Barrier other = (AsymmetricalCoop16.Barrier) s.barriers.get(1);
      g.waitFor(() -> button.pressed, 100);
      g.frames(1);
      // Only the barrier on the pressed button's channel loses its presence and its physics body.
      assertTrue(!mine.present && mine.body == null);
      assertTrue(other.present && other.body != null);
      // Holding LEFT for 30 frames walks the cloud off the button, and the barrier comes back.
      g.holdCoded(PConstants.LEFT, 30);
      g.waitFor(() -> !button.pressed, 100);
      g.frames(1);
      assertTrue(mine.present && mine.body != null);
    }
  }

  @Test
  void laddersAreClimbedAndLeftSideways() throws Exception {
    try (Game g = new Game()) {
      AsymmetricalCoop16 s = g.s;
      g.writeLevel("0_0.xml", Game.WALL, Game.FLOOR,
          "ladder_0=680,600,52,200", "start_0=480,680", "start_1=680,680");
      g.startLevel();
      AsymmetricalCoop16.Ace water = s.ace[1];
      g.frames(10);
      float y0 = water.pos.y;
      // Holding 'w' for 20 frames climbs more than 40. With no key held, the drop stays within 0.5
      // over 5 frames.
      g.hold('w', 'W', 20);
      assertNotNull(water.ladderClimbing);
      assertTrue(water.pos.y < y0 - 40);
      float y1 = water.pos.y;
      g.frames(5);
      assertEquals(y1, water.pos.y, 0.5f, "holds on");
      g.hold('s', 'S', 5);
      assertTrue(water.pos.y > y1 + 10, "climbs down");
      // A short 'a' leaves the ladder sideways, and the drop then falls back to the ground.
      g.hold('a', 'A', 3);
      assertNull(water.ladderClimbing);
      g.waitFor(() -> water.onGround, 100);
    }
  }

  @Test
  void platformsLetACharacterUpFromBelowAndCarryIt() throws Exception {
    try (Game g = new Game()) {
      AsymmetricalCoop16 s = g.s;
      g.writeLevel("0_0.xml", Game.WALL, Game.FLOOR,
          "platform_0=480,680,110", "start_0=480,680", "start_1=680,680");
      g.startLevel();
      AsymmetricalCoop16.Ace cloud = s.ace[0];
      // The wait excludes onPlatform, so a later onPlatform can only come from the jump.
      g.waitFor(() -> cloud.onGround && cloud.fSLIA > 5 && !cloud.onPlatform, 100);
      g.key(KeyEvent.PRESS, Game.CODED, PConstants.UP, 0);
      g.waitFor(() -> cloud.onPlatform, 60);
      g.release(Game.CODED, PConstants.UP);
      g.frames(10);
      assertTrue(cloud.onPlatform);
      // The cloud rests with its centre half its height plus 6 above the platform's y.
      assertEquals(680 - 6 - cloud.h / 2, cloud.pos.y, 1);
    }
  }

  @Test
  void aSeesawTiltsUnderACharacter() throws Exception {
    try (Game g = new Game()) {
      AsymmetricalCoop16 s = g.s;
      g.writeLevel("0_0.xml", Game.WALL, Game.FLOOR,
          "seesaw_0=480,690,300,20,1", "start_0=400,600", "start_1=800,680");
      g.startLevel();
      AsymmetricalCoop16.Seesaw seesaw = (AsymmetricalCoop16.Seesaw) s.seesaws.get(0);
      // Only the tilt changes: theta passes 0.1 in either direction while x stays within 1 of 480.
      g.waitFor(() -> Math.abs(seesaw.theta) > 0.1f, 100);
      assertEquals(480, seesaw.x, 1);
    }
  }
}
