/*
 * Plays the movement rules through the real sketch: walking, jumping, wall collisions, the late
 * and early jump windows, and the camera. Keys are held with Game.key and released later, so some
 * states are polled with waitFor and not counted in frames. Tests that write 0_0.xml build their
 * own ledges and camera bounds from the shared wall and floor.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import processing.core.PConstants;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

class PlayTest {
  @Test
  void charactersWalkJumpAndStopAtWalls() throws Exception {
    try (Game g = new Game()) {
      AsymmetricalCoop16 s = g.s;
      g.startLevel();
      g.frames(20);
      // UP stays held while the lambda records the cloud's lowest y in top[]. The array is needed
      // because the lambda can only read effectively final variables. The wait ends once the cloud
      // has risen more than 40 above the floor and is back on the ground.
      g.key(KeyEvent.PRESS, Game.CODED, PConstants.UP, 0);
      float floorY = s.ace[0].pos.y;
      float[] top = { floorY };
      g.waitFor(() -> { top[0] = Math.min(top[0], s.ace[0].pos.y); return top[0] < floorY - 40 && s.ace[0].onGround; }, 100);
      g.release(Game.CODED, PConstants.UP);
      g.frames(3);
      assertEquals(floorY, s.ace[0].pos.y, 1);

      float waterX = s.ace[1].pos.x;
      // 'd' is held while LEFT is held for 130 frames. The cloud walks left into the wall while
      // the water drop walks right.
      g.key(KeyEvent.PRESS, 'd', 'D', 0);
      g.holdCoded(PConstants.LEFT, 130);
      g.release('d', 'D');
      // the left wall's right edge is at 32.5: the cloud stops against it
      float wallX = s.ace[0].pos.x;
      // The wall spans x -10 ± 85/2, so its right edge is 32.5. The cloud's centre must sit
      // between half its width minus 2 and half its width plus 10 beyond that edge.
      assertTrue(wallX > 32.5f + s.ace[0].w / 2 - 2 && wallX < 32.5f + s.ace[0].w / 2 + 10, "x " + wallX);
      assertTrue(s.ace[1].pos.x > waterX + 200);
    }
  }

  @Test
  void aJumpWorksJustAfterLeavingALedgeAndJustBeforeLanding() throws Exception {
    try (Game g = new Game()) {
      AsymmetricalCoop16 s = g.s;
      g.writeLevel("0_0.xml", Game.WALL, Game.FLOOR,
          "boundary_2=800,600,200,200,0", "start_0=800,420", "start_1=300,680");
      g.startLevel();
      AsymmetricalCoop16.Ace cloud = s.ace[0];
      g.waitFor(() -> cloud.onGround && cloud.fSLIA > 5, 100);
      // walk off the ledge, then jump in the first frames in the air
      g.key(KeyEvent.PRESS, Game.CODED, PConstants.RIGHT, 0);
      g.waitFor(() -> !cloud.onGround, 100);
      g.release(Game.CODED, PConstants.RIGHT);
      g.key(KeyEvent.PRESS, Game.CODED, PConstants.UP, 0);
      g.frames(1);
      assertTrue(cloud.body.getLinearVelocity().y > 0, "late jump");
      g.release(Game.CODED, PConstants.UP);
      // falling to the floor, UP pressed a few frames before landing jumps again on landing
      g.waitFor(() -> cloud.body.getLinearVelocity().y < 0 && cloud.pos.y > 600, 100);
      int framesSinceJump = cloud.fSLJ;
      g.type(Game.CODED, PConstants.UP);
      g.waitFor(() -> cloud.fSLJ < framesSinceJump, 30);
      g.waitFor(() -> cloud.pos.y < 700 - 40, 20);
    }
  }

  @Test
  void cameraFollowsZoomsPansAndAMiddleDragThrows() throws Exception {
    try (Game g = new Game()) {
      AsymmetricalCoop16 s = g.s;
      g.writeLevel("0_0.xml", Game.WALL, "boundary_1=1500,768,3000,60,0",
          "boundary_2=480,600,200,200,0", "cameraBound_0=0,0,true", "cameraBound_1=3000,0,false",
          "start_0=480,420", "start_1=680,680");
      g.startLevel();
      g.waitFor(() -> s.ace[0].onGround && s.ace[0].fSLIA > 5, 100);
      // a new level centres the camera's height on both characters
      s.camera.reset();
      assertEquals((s.ace[0].pos.y + s.ace[1].pos.y) / 2 - s.height / 2, s.camera.y, 30);
      float x0 = s.camera.x;
      g.key(KeyEvent.PRESS, 'd', 'D', 0);
      g.holdCoded(PConstants.RIGHT, 80);
      g.release('d', 'D');
      assertTrue(s.camera.x > x0 + 150, "follows");
      // 'q' zooms out past z 1000 within 20 frames, and 'z' zooms back in under 300 within 40
      // frames.
      g.letter('q');
      g.frames(20);
      assertTrue(s.camera.z > 1000, "zooms out");
      g.letter('z');
      g.frames(40);
      assertTrue(s.camera.z < 300, "zooms in");

      // right-click frees the camera, a right-drag pans it, c follows again
      g.mouse(MouseEvent.MOVE, 500, 300, 0);
      g.frames(1);
      g.mouse(MouseEvent.PRESS, 500, 300, PConstants.RIGHT);
      g.frames(1);
      assertFalse(s.camera.followAce);
      float x1 = s.camera.x;
      g.mouse(MouseEvent.DRAG, 700, 300, PConstants.RIGHT);
      g.frames(10);
      g.mouse(MouseEvent.RELEASE, 700, 300, PConstants.RIGHT);
      g.frames(2);
      assertTrue(s.camera.x > x1 + 50, "pans");
      g.letter('c');
      assertTrue(s.camera.followAce);

      // a middle-drag carries the characters to the mouse and throws them on release
      g.frames(40);
      g.mouse(MouseEvent.MOVE, 300, 200, 0);
      g.frames(1);
      g.mouse(MouseEvent.PRESS, 300, 200, PConstants.CENTER);
      g.frames(3);
      // Converts the middle-press screen point to world space. The cloud must be within 40 of that
      // point.
      float worldX = 300 + s.camera.x - s.width / 2;
      assertEquals(worldX, s.ace[0].pos.x, 40);
      assertEquals(200 + s.camera.y - s.height / 2, s.ace[0].pos.y, 40);
      // The last drag moves 30 pixels right before release, so the thrown cloud moves right.
      g.mouse(MouseEvent.DRAG, 330, 180, PConstants.CENTER);
      g.frames(1);
      g.mouse(MouseEvent.RELEASE, 330, 180, PConstants.CENTER);
      g.frames(1);
      assertTrue(s.ace[0].body.getLinearVelocity().x > 0);
    }
  }
}
