import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import processing.core.PConstants;
import processing.event.KeyEvent;

class StarsTest {
  /** Each character starts on the other's star and its own exit is where the other starts. */
  static final String[] SWAP = { Game.WALL, Game.FLOOR,
      "start_0=480,680", "start_1=680,680", "star_0=680,700", "star_1=480,700",
      "goal_0=680,690", "goal_1=480,690" };

  /** Walks a character to its own exit, collecting its star on the way, and locks it in. */
  void reachExit(Game g, int id, char key, int keyCode, char up, int upCode) {
    AsymmetricalCoop16.Ace ace = g.s.ace[id];
    g.key(KeyEvent.PRESS, key, keyCode, 0);
    // Walks until the character stands on its own goal and its star is collected.
    g.waitFor(() -> ace.touchingMyGoal() && g.s.stars[id].collected, 100);
    g.release(key, keyCode);
    // UP held for 3 frames at the exit locks the character in.
    g.hold(up, upCode, 3);
    assertTrue(ace.lockedInExit);
  }

  @Test
  void starsFollowTheirOwnCharacterAndBothExitsFinishTheLevel() throws Exception {
    try (Game g = new Game()) {
      AsymmetricalCoop16 s = g.s;
      g.writeLevel("0_0.xml", SWAP);
      g.writeLevel("0_1.xml", SWAP);
      g.startLevel();
      g.frames(20);
      for (int i = 0; i < 2; i++) {
        assertFalse(s.stars[i].collected);
        // A star stays dimmed, below 150, while the other character is on it.
        assertTrue(s.stars[i].transparency < 150, "dimmed by the other character");
      }
      reachExit(g, 0, Game.CODED, PConstants.RIGHT, Game.CODED, PConstants.UP);
      assertTrue(s.particles.size() > 0);
      g.frames(2);
      // A collected star follows its own character's x.
      assertEquals(s.ace[0].pos.x, s.stars[0].creatureX, 1);
      assertFalse(s.stars[1].collected);
      reachExit(g, 1, 'a', 'A', 'w', 'W');
      // With both locked in, the next level loads and 1-1 is saved as completed with 1-2 unlocked.
      g.waitFor(() -> s.currentLevel == 1, 100);
      assertEquals(List.of("Level 1-1#0#0#0#true#false", "Level 1-2#0#1#1#false#false",
          "Level 2-1#1#0#1#false#true", "Level 2-2#1#1#2#false#true"),
          Files.readAllLines(g.levelData("levelControl.txt")));

      // after a world's last level the level select returns and the next world opens on that row
      g.frames(10);
      reachExit(g, 0, Game.CODED, PConstants.RIGHT, Game.CODED, PConstants.UP);
      reachExit(g, 1, 'a', 'A', 'w', 'W');
      g.waitFor(() -> s.levelSelect.active, 100);
      // Finishing 1-2 marks it completed and unlocks 2-1, while 2-2 stays locked.
      assertEquals(List.of("Level 1-1#0#0#0#true#false", "Level 1-2#0#1#1#true#false",
          "Level 2-1#1#0#1#false#false", "Level 2-2#1#1#2#false#true"),
          Files.readAllLines(g.levelData("levelControl.txt")));
    }
  }
}
