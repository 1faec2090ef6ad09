/*
 * Drives the sketch through the Game harness from menu to play. After three frames the main menu
 * must be active, and a left click at the window's centre swaps it for the level select. Pressing
 * Enter then starts world 0, level 0, and the test waits until both characters rest on the ground.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import processing.core.PConstants;

class StartTest {
  @Test
  void menuLeadsThroughTheLevelSelectIntoAPlayableLevel() throws Exception {
    try (Game g = new Game()) {
      AsymmetricalCoop16 s = g.s;
      g.frames(3);
      assertTrue(s.mainMenu.active);

      g.click(s.width / 2, s.height / 2, PConstants.LEFT);
      assertFalse(s.mainMenu.active);
      assertTrue(s.levelSelect.active);
      String[] lines = Files.readAllLines(g.levelData("levelControl.txt")).toArray(new String[0]);
      String[] icons = Arrays.stream(s.levelSelect.levelIcon)
          .map(i -> i.levelName + "#" + i.myWorld + "#" + i.myLevel + "#" + i.index + "#" + i.completed + "#" + i.locked)
          .toArray(String[]::new);
      // Each icon, joined as name#world#level#index#completed#locked, must equal the same-numbered
      // line of levelControl.txt, so counts and order must match too.
      assertArrayEquals(lines, icons);

      g.type('\n', PConstants.ENTER);
      assertFalse(s.levelSelect.active);
      assertEquals(0, s.currentWorld);
      assertEquals(0, s.currentLevel);
      float[] y = new float[2];
      // Each check compares the height with the one saved on the previous check. The first
      // comparison is against 0, so resting needs two unchanged checks in a row.
      g.waitFor(() -> {
        boolean resting = true;
        for (int i = 0; i < 2; i++) {
          resting &= s.ace[i].onGround && s.ace[i].pos.y == y[i];
          y[i] = s.ace[i].pos.y;
        }
        return resting;
      }, 300);
      assertTrue(y[0] > s.starts[0].y - 80 && y[1] > s.starts[1].y - 80);
    }
  }
}
