/*
 * Runs the health rules through the real sketch. The first two tests write level 0_0.xml with the
 * shared wall and floor, plus lava or a hydrant under a starting point. The lava test follows the
 * cloud from losing health to death and to a restart with ENTER. The hydrant test absorbs with
 * DOWN until health reaches its cap of 5, and checks that the hydrant must refill between uses.
 * The third test replaces levelControl.txt, enters world index 1, and moves health between the two
 * characters with f and SHIFT.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import processing.core.PConstants;
import processing.event.KeyEvent;

class HealthTest {
  @Test
  void lavaHurtsUntilDeathAndEnterRestarts() throws Exception {
    try (Game g = new Game()) {
      AsymmetricalCoop16 s = g.s;
      g.writeLevel("0_0.xml", Game.WALL, Game.FLOOR,
          "lava_0=500,730,900,20", "start_0=480,680", "start_1=680,680");
      g.startLevel();
      AsymmetricalCoop16.Ace cloud = s.ace[0];
      float y0 = cloud.pos.y;
      // The cloud starts on the lava, so health falls from 3 to 2.
      g.waitFor(() -> cloud.health == 2, 100);
      assertTrue(cloud.fSLI < cloud.fAIFWIAI, "blinks");
      // At health 2 the cloud's width is 74 × 0.6 = 44.4.
      assertEquals(74 * 0.6f, cloud.w, 0.01);
      g.frames(1);
      // Accepts either an upward velocity (positive y) or a position above the start (smaller y).
      assertTrue(cloud.body.getLinearVelocity().y > 0 || cloud.pos.y < y0, "knocked up");
      g.waitFor(() -> cloud.dead, 300);
      assertTrue(s.particles.size() > 0);
      g.type('\n', PConstants.ENTER);
      // After ENTER the restart must bring health back to 3 within 10 frames.
      g.waitFor(() -> !s.ace[0].dead && s.ace[0].health == 3, 10);
    }
  }

  @Test
  void aFullHydrantGivesOneHealthBackAndRefillsSlowly() throws Exception {
    try (Game g = new Game()) {
      AsymmetricalCoop16 s = g.s;
      g.writeLevel("0_0.xml", Game.WALL, Game.FLOOR,
          "hydrant_0=480,690,50,100", "start_0=480,680", "start_1=680,680");
      g.startLevel();
      AsymmetricalCoop16.Hydrant hydrant = (AsymmetricalCoop16.Hydrant) s.hydrants.get(0);
      g.frames(20);
      // absorbing does nothing in the first world
      g.letter('f');
      assertEquals(3, s.ace[0].health);
      assertEquals(3, s.ace[1].health);
      // Holding DOWN for 4 frames raises health from 3 to 4 and almost empties the hydrant. A
      // second try before it refills gives nothing.
      g.holdCoded(PConstants.DOWN, 4);
      assertEquals(4, s.ace[0].health);
      assertTrue(hydrant.fullness < 0.1f);
      g.holdCoded(PConstants.DOWN, 4);
      assertEquals(4, s.ace[0].health);
      g.waitFor(() -> hydrant.fullness == 1, 150);
      g.holdCoded(PConstants.DOWN, 4);
      assertEquals(5, s.ace[0].health);
      g.waitFor(() -> hydrant.fullness == 1, 150);
      // At 5 health, absorbing leaves health at 5 and the hydrant full.
      g.holdCoded(PConstants.DOWN, 4);
      assertEquals(5, s.ace[0].health);
      assertEquals(1, hydrant.fullness);
    }
  }

  @Test
  void inTheSecondWorldAbsorbingTakesHealthFromTheOther() throws Exception {
    try (Game g = new Game("A#0#0#0#true#false\nB#0#1#1#true#false\nC#1#0#1#false#false\nD#1#1#2#false#true\n")) {
      AsymmetricalCoop16 s = g.s;
      // With this levelControl.txt, RIGHT in the level select picks world index 1.
      g.startLevel(PConstants.RIGHT);
      assertEquals(1, s.currentWorld);
      g.frames(10);
      // shrunk in mid-air, the water drop finds no ground to jump from again
      AsymmetricalCoop16.Ace water = s.ace[1];
      g.key(KeyEvent.PRESS, 'w', 'W', 0);
      // Waits until fSLOG passes fFFWIASATJ, so the f that follows happens in mid-air. The later
      // 'w' must then leave fSLJ still rising.
      g.waitFor(() -> water.fSLOG > water.fFFWIASATJ, 30);
      g.release('w', 'W');
      g.letter('f');
      int framesSinceJump = water.fSLJ;
      g.letter('w');
      assertTrue(water.fSLJ > framesSinceJump, "no jump in mid-air");
      // f moves one health from the water drop to the cloud, giving 3 + 1 = 4 and 3 - 1 = 2.
      assertEquals(4, s.ace[0].health);
      assertEquals(2, s.ace[1].health);
      // Each SHIFT moves one health the other way, so two of them give 4 - 2 = 2 and 2 + 2 = 4.
      g.hold(Game.CODED, PConstants.SHIFT, 2);
      g.hold(Game.CODED, PConstants.SHIFT, 2);
      assertEquals(2, s.ace[0].health);
      assertEquals(4, s.ace[1].health);
      assertFalse(s.ace[0].dead);
    }
  }
}
