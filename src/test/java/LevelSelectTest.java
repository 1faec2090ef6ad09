/*
 * Drives the level select with keys, clicks and the scroll wheel. A click at the window centre
 * leaves the main menu for the select screen. Each test then checks selectedLevelIconId, whether a
 * load happened (active turning false), and scrollY.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import processing.core.PConstants;
import processing.event.MouseEvent;

class LevelSelectTest {
  @Test
  void keysMoveBetweenLevelsAndWorldsAndLoadOnlyUnlockedLevels() throws Exception {
    try (Game g = new Game()) {
      AsymmetricalCoop16 s = g.s;
      g.click(s.width / 2, s.height / 2, PConstants.LEFT);
      AsymmetricalCoop16.LevelSelect select = s.levelSelect;
      // DOWN selects icon 1. ENTER on it leaves the select screen open.
      g.coded(PConstants.DOWN);
      assertEquals(1, select.selectedLevelIconId);
      g.type('\n', PConstants.ENTER);
      assertTrue(select.active, "level 1-2 is locked");
      g.coded(PConstants.UP);
      assertEquals(0, select.selectedLevelIconId);
      // the next world's nearest row not above this one, and back to the nearest not below
      g.coded(PConstants.RIGHT);
      assertEquals(2, select.selectedLevelIconId);
      g.coded(PConstants.LEFT);
      assertEquals(1, select.selectedLevelIconId);
      g.coded(PConstants.UP);
      // Space loads the selected level just as ENTER does.
      g.type(' ', ' ');
      assertFalse(select.active);
      assertEquals(0, s.currentWorld);
      assertEquals(0, s.currentLevel);
    }
  }

  @Test
  void aClickSelectsAnIconAndASecondClickLoadsIt() throws Exception {
    try (Game g = new Game()) {
      AsymmetricalCoop16 s = g.s;
      g.click(s.width / 2, s.height / 2, PConstants.LEFT);
      AsymmetricalCoop16.LevelSelect select = s.levelSelect;
      // Icon 0 is at y 280, and icon 1 is one icon height plus 16 pixels lower, at x 100. The
      // first click on an icon selects it and the second loads it, if it is unlocked.
      int x = 100, y1 = (int) (280 + select.levelIconHeight + 16);
      g.click(x, y1, PConstants.LEFT);
      assertEquals(1, select.selectedLevelIconId);
      g.click(x, y1, PConstants.LEFT);
      assertTrue(select.active, "level 1-2 is locked");
      g.click(x, 280, PConstants.LEFT);
      assertEquals(0, select.selectedLevelIconId);
      assertTrue(select.active);
      g.click(x, 280, PConstants.LEFT);
      assertFalse(select.active);
      assertEquals(0, s.currentLevel);
    }
  }

  @Test
  void theMouseWheelAndTheScrollbarScroll() throws Exception {
    try (Game g = new Game()) {
      AsymmetricalCoop16 s = g.s;
      g.click(s.width / 2, s.height / 2, PConstants.LEFT);
      AsymmetricalCoop16.LevelSelect select = s.levelSelect;
      // A wheel event with count 3 scrolls down. One with count -6 must bring scrollY back under
      // 0.01.
      g.s.postEvent(new MouseEvent(null, 0, MouseEvent.WHEEL, 0, 500, 500, 0, 3));
      g.frames(10);
      assertTrue(select.scrollY > 0.05f, "wheel " + select.scrollY);
      g.s.postEvent(new MouseEvent(null, 0, MouseEvent.WHEEL, 0, 500, 500, 0, -6));
      g.frames(20);
      assertTrue(select.scrollY < 0.01f, "wheel back " + select.scrollY);

      AsymmetricalCoop16.LevelSelect.Scrollbar bar = select.scrollbar;
      // The grab point is the scrollbar's centre x, 10 pixels below its top.
      int barX = (int) (bar.x + bar.w / 2), barY = (int) (bar.y + 10);
      g.mouse(MouseEvent.MOVE, barX, barY, 0);
      g.frames(1);
      g.mouse(MouseEvent.PRESS, barX, barY, PConstants.LEFT);
      g.frames(2);
      assertTrue(bar.grabbingBar);
      g.mouse(MouseEvent.DRAG, barX, barY + 200, PConstants.LEFT);
      g.frames(20);
      g.mouse(MouseEvent.RELEASE, barX, barY + 200, PConstants.LEFT);
      g.frames(2);
      // Dragging the bar 200 pixels leaves scrollY near 200 divided by bar.h, within 0.05.
      assertEquals(200 / bar.h, select.scrollY, 0.05f);
    }
  }
}
