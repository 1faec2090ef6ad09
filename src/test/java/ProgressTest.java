/*
 * Checks progress shortcuts and leaving a level. ctrl() sends a letter with the CTRL modifier
 * while the coded CONTROL key is held. CTRL+U unlocks every icon, and CTRL+R rewrites
 * levelControl.txt and builds a new LevelSelect. The second test captures what a right click
 * prints and then uses ESC to go back to the select screen.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import processing.core.PConstants;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

class ProgressTest {
  /**
   * Unlike the editor's CTRL+S, which sends a control character, this sends the plain letter, with
   * its upper case as the key code.
   */
  void ctrl(Game g, char c) {
    g.key(KeyEvent.PRESS, Game.CODED, PConstants.CONTROL, KeyEvent.CTRL);
    g.key(KeyEvent.PRESS, c, Character.toUpperCase(c), KeyEvent.CTRL);
    g.frames(2);
    g.key(KeyEvent.RELEASE, c, Character.toUpperCase(c), KeyEvent.CTRL);
    g.release(Game.CODED, PConstants.CONTROL);
  }

  @Test
  void ctrlUUnlocksEveryLevelAndCtrlRStartsANewGame() throws Exception {
    try (Game g = new Game("A#0#0#0#true#false\nB#0#1#1#true#false\nC#1#0#1#false#false\nD#1#1#2#false#true\n")) {
      AsymmetricalCoop16 s = g.s;
      g.click(s.width / 2, s.height / 2, PConstants.LEFT);
      ctrl(g, 'u');
      for (AsymmetricalCoop16.LevelSelect.LevelIcon icon : s.levelSelect.levelIcon) {
        assertTrue(!icon.locked);
      }
      AsymmetricalCoop16.LevelSelect before = s.levelSelect;
      // The file must hold exactly these four lines after CTRL+R, in this order.
      ctrl(g, 'r');
      assertEquals(List.of("A#0#0#0#false#false", "B#0#1#1#false#true", "C#1#0#1#false#true", "D#1#1#2#false#true"),
          Files.readAllLines(g.levelData("levelControl.txt")));
      assertNotSame(before, s.levelSelect);
      // The new select screen shows icon 1 locked again and icon 0 not completed.
      assertTrue(s.levelSelect.levelIcon[1].locked && !s.levelSelect.levelIcon[0].completed);
    }
  }

  @Test
  void escLeavesALevelForTheLevelSelectAndARightClickPrintsTheWorldPosition() throws Exception {
    try (Game g = new Game("A#0#0#0#true#false\nB#0#1#1#false#false\nC#1#0#1#false#true\nD#1#1#2#false#true\n")) {
      AsymmetricalCoop16 s = g.s;
      g.startLevel(PConstants.DOWN);
      assertEquals(1, s.currentLevel);
      g.frames(60);

      // Swaps System.out to catch the coordinates the right click prints. The finally block
      // restores it even if the click fails.
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      System.setOut(new PrintStream(printed, true));
      try {
        g.click(100, 200, PConstants.RIGHT);
      } finally {
        System.setOut(out);
      }
      // The printed text is two numbers separated by spaces: x is parsed as a float, and y as an
      // int within 2 of the expected value.
      String[] xy = printed.toString().trim().split(" +");
      assertEquals(100 + s.camera.x - s.width / 2, Float.parseFloat(xy[0]), 0.01);
      assertEquals(200 + s.camera.y - s.height / 2, Integer.parseInt(xy[1]), 2);

      // ESC returns to the level select with the icon of the level just left still selected.
      g.type((char) PConstants.ESC, PConstants.ESC);
      assertTrue(s.levelSelect.active);
      assertEquals(1, s.levelSelect.selectedLevelIconId);
    }
  }
}
