/*
 * Runs the level editor through the real sketch by way of Game, and checks what each edit does to
 * the sketch's prop lists. edit() starts level 0, waits for the camera and presses TAB, and stores
 * the Game and sketch in the fields that the key and drag helpers read. The first test adds props
 * with letter keys, drags them with and without ALT, resizes, rotates and re-channels them with
 * keys, and deletes them. The second test saves with CTRL+S or the backtick, leaves and re-enters
 * the level with ALT+arrows, and compares the reloaded props field by field.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import processing.core.PConstants;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

class EditorTest {
  Game g;
  AsymmetricalCoop16 s;

  /**
   * Sets g and s before anything else, because both drag helpers and key() read these fields. The
   * test's own local g is the same object.
   */
  Game edit() throws Exception {
    g = new Game();
    s = g.s;
    g.startLevel();
    // TAB is sent only once camera.y has reached half the window height, with a limit of 200
    // frames. The assert then shows that the toggle took.
    g.waitFor(() -> s.camera.y >= s.height / 2, 200);
    g.type('\t', PConstants.TAB);
    assertTrue(s.editMode);
    return g;
  }

  /** A key with the key code the window gives it. */
  void key(char key, int keyCode) {
    g.type(key, keyCode);
  }

  /** Left-drags the prop by (dx, dy) screen pixels. */
  void drag(AsymmetricalCoop16.Prop prop, int dx, int dy) {
    drag(prop, prop.x, prop.y, dx, dy);
  }

  /** Left-drags the prop by (dx, dy) screen pixels, holding it at the world point (gx, gy). */
  void drag(AsymmetricalCoop16.Prop prop, float gx, float gy, int dx, int dy) {
    // Maps a world point to the screen as world minus (camera minus half the window). For example,
    // with camera.x 1000 and width 1024 the left edge is at 488, so a prop at x 600 is pressed at
    // screen x 112.
    int x = (int) (gx - (s.camera.x - s.width / 2)), y = (int) (gy - (s.camera.y - s.height / 2));
    // Each mouse event gets its own frames, so MOVE, PRESS, DRAG and RELEASE reach the sketch one
    // after another and not in a single frame.
    g.mouse(MouseEvent.MOVE, x, y, 0);
    g.frames(1);
    g.mouse(MouseEvent.PRESS, x, y, PConstants.LEFT);
    g.frames(2);
    g.mouse(MouseEvent.DRAG, x + dx, y + dy, PConstants.LEFT);
    g.frames(2);
    g.mouse(MouseEvent.RELEASE, x + dx, y + dy, PConstants.LEFT);
    g.frames(2);
    assertSame(prop, s.propSelected);
  }

  @Test
  void propsAreAddedMovedShapedAndRemoved() throws Exception {
    try (Game g = edit()) {
      g.letter('A');
      // 'A' adds a barrier at the camera's x.
      AsymmetricalCoop16.Prop barrier = (AsymmetricalCoop16.Prop) s.barriers.get(0);
      assertEquals(s.camera.x, barrier.x);
      float x0 = barrier.x, y0 = barrier.y;
      drag(barrier, 103, -47);
      // Without ALT the drag snaps the barrier to a multiple of 10, so x lands within 10 of x0 +
      // 103.
      assertEquals(0, barrier.x % 10);
      assertEquals(0, barrier.y % 10);
      assertEquals(x0 + 103, barrier.x, 10);
      // ALT is held as a coded key through the second drag, so the barrier moves by exactly 33 and
      // 17 with no snapping.
      g.key(KeyEvent.PRESS, Game.CODED, PConstants.ALT, KeyEvent.ALT);
      float x1 = barrier.x, y1 = barrier.y;
      drag(barrier, 33, 17);
      g.release(Game.CODED, PConstants.ALT);
      assertEquals(x1 + 33, barrier.x, 0.01);
      assertEquals(y1 + 17, barrier.y, 0.01);
      assertFalse(y0 == barrier.y);

      float w = barrier.w, h = barrier.h;
      // Each key is sent with the code the window gives it. Each step is checked against the first
      // w and h, so every second key undoes the one before it: '=' and ']' add 5 to h and w, and
      // the shifted keys '+' and '}' add 1.
      char[] keys = { '=', '\'', ']', '[', '+', '"', '}', '{' };
      int[] codes = { 61, 222, 93, 91, 61, 222, 93, 91 };
      float[][] sizes = { { w, h + 5 }, { w, h }, { w + 5, h }, { w, h }, { w, h + 1 }, { w, h }, { w + 1, h }, { w, h } };
      for (int i = 0; i < keys.length; i++) {
        key(keys[i], codes[i]);
        assertEquals(sizes[i][0], barrier.w, 0.01, "w after " + keys[i]);
        assertEquals(sizes[i][1], barrier.h, 0.01, "h after " + keys[i]);
      }
      key('o', 'O');
      assertEquals(0.005f, barrier.theta, 1e-6);
      key('p', 'P');
      assertEquals(0, barrier.theta, 1e-6);
      // Two presses of 'l' and one of 'k' leave the barrier on channel 1.
      key('l', 'L');
      key('l', 'L');
      key('k', 'K');
      assertEquals(1, barrier.channel);
      key('+', 61);
      key('}', 93);
      // After the +1 steps on both sides, 'E' sets the size to 20 by 200.
      g.letter('E');
      assertEquals(20, barrier.w, 0.01);
      assertEquals(200, barrier.h, 0.01);
      // DELETE is sent with key code 0x93. It empties the list and clears the barrier's physics
      // body.
      g.type((char) PConstants.DELETE, 0x93);
      assertTrue(s.barriers.isEmpty());
      assertNull(barrier.body);

      g.letter('D');
      AsymmetricalCoop16.Prop ladder = (AsymmetricalCoop16.Prop) s.ladders.get(0);
      // A drag of zero only selects the ladder so that BACKSPACE can remove it.
      drag(ladder, 0, 0);
      g.type((char) PConstants.BACKSPACE, PConstants.BACKSPACE);
      assertTrue(s.ladders.isEmpty());

      for (char c : "ABGHDVTW".toCharArray()) {
        g.letter(c);
      }
      assertEquals(1, s.barriers.size());
      assertEquals(1, s.buttons.size());
      // The level already holds two boundaries, so the one 'G' adds makes three.
      assertEquals(3, s.boundaries.size());
      assertEquals(1, s.hydrants.size());
      assertEquals(1, s.ladders.size());
      assertEquals(1, s.lavas.size());
      assertEquals(1, s.platforms.size());
      assertEquals(1, s.seesaws.size());
      assertEquals(s.camera.x, ((AsymmetricalCoop16.Prop) s.platforms.get(0)).x);

      AsymmetricalCoop16.Prop wall = (AsymmetricalCoop16.Prop) s.boundaries.get(0);
      // The wall is picked at the world point (20, 200) and not at its centre. '.' then moves it
      // to the end of the boundary list.
      drag(wall, 20, 200, 0, 0);
      key('.', 46);
      assertSame(wall, s.boundaries.get(2));

      // 'c' toggles camera.followAce on each press.
      key('c', 'C');
      assertFalse(s.camera.followAce);
      key('c', 'C');
      assertTrue(s.camera.followAce);
    }
  }

  @Test
  void aSavedLevelLoadsBackAndABrokenOneGivesTheEmptyLevel() throws Exception {
    try (Game g = edit()) {
      g.letter('A');
      AsymmetricalCoop16.Prop barrier = (AsymmetricalCoop16.Prop) s.barriers.get(0);
      drag(barrier, -200, 0);
      key('l', 'L');
      g.letter('B');
      AsymmetricalCoop16.Prop button = (AsymmetricalCoop16.Prop) s.buttons.get(0);
      drag(button, 200, 0);
      key('l', 'L');
      key(']', 93);
      g.letter('G');
      AsymmetricalCoop16.Prop ground = (AsymmetricalCoop16.Prop) s.boundaries.get(2);
      drag(ground, 0, -150);
      key('o', 'O');
      key('=', 61);

      // CTRL+S is sent as control character 19, with key code 'S' and the CTRL modifier, while the
      // coded CONTROL key is held down.
      g.key(KeyEvent.PRESS, Game.CODED, PConstants.CONTROL, KeyEvent.CTRL);
      g.key(KeyEvent.PRESS, (char) 19, 'S', KeyEvent.CTRL);
      g.frames(2);
      g.key(KeyEvent.RELEASE, (char) 19, 'S', KeyEvent.CTRL);
      g.release(Game.CODED, PConstants.CONTROL);
      assertTrue(Files.exists(g.levelData("0_0.xml")));

      // ALT+RIGHT and ALT+LEFT change level without saving
      g.key(KeyEvent.PRESS, Game.CODED, PConstants.ALT, KeyEvent.ALT);
      // ALT+RIGHT opens level 1, which has only its two boundaries and writes no file.
      g.coded(PConstants.RIGHT);
      assertEquals(1, s.currentLevel);
      assertEquals(2, s.boundaries.size());
      assertFalse(Files.exists(g.levelData("0_1.xml")));
      g.coded(PConstants.LEFT);
      g.release(Game.CODED, PConstants.ALT);
      assertEquals(0, s.currentLevel);
      // The reloaded props are new objects, so they are read from the lists again and compared by
      // value.
      AsymmetricalCoop16.Prop[] before = { barrier, button, ground };
      AsymmetricalCoop16.Prop[] after = { (AsymmetricalCoop16.Prop) s.barriers.get(0),
          (AsymmetricalCoop16.Prop) s.buttons.get(0), (AsymmetricalCoop16.Prop) s.boundaries.get(2) };
      for (int i = 0; i < 3; i++) {
        assertEquals(before[i].x, after[i].x, 0.01);
        assertEquals(before[i].y, after[i].y, 0.01);
        assertEquals(before[i].w, after[i].w, 0.01);
        assertEquals(before[i].h, after[i].h, 0.01);
        assertEquals(before[i].theta, after[i].theta, 1e-6);
        assertEquals(before[i].channel, after[i].channel);
      }
      // Both props were given one 'l', so the reloaded button links to the reloaded barrier.
      assertSame(after[0], ((AsymmetricalCoop16.Button) after[1]).myBarriers.get(0));

      // the backtick saves too
      Files.delete(g.levelData("0_0.xml"));
      key('`', 192);
      assertTrue(Files.readString(g.levelData("0_0.xml")).contains("<barrier_0>"));

      // A barrier entry with only two values makes the level load as the empty level: no barriers,
      // two boundaries, and start 0 at x 480.
      Files.writeString(g.levelData("0_1.xml"), "<XML><barrier_0>1,2</barrier_0></XML>");
      g.key(KeyEvent.PRESS, Game.CODED, PConstants.ALT, KeyEvent.ALT);
      g.coded(PConstants.RIGHT);
      g.release(Game.CODED, PConstants.ALT);
      assertTrue(s.barriers.isEmpty());
      assertEquals(2, s.boundaries.size());
      assertEquals(480, s.starts[0].x);
    }
  }
}
