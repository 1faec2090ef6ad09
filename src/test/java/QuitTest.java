import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class QuitTest {
  @Test
  void closingTheWindowDisposesTheSketchAndEndsIt() throws Exception {
    boolean[] exited = { false };
    AsymmetricalCoop16 sketch = new AsymmetricalCoop16() {
      @Override
      public void exitActual() {
        // Lets the test see that the sketch asked to exit.
        exited[0] = true; // in place of System.exit, which would end the test run
      }
    };
    try (Game g = new Game(sketch, null)) {
      g.startLevel();
      g.frames(5);
      // what the window does when it is closed
      Object window = sketch.getSurface().getNative();
      // Calls windowDestroyNotify on the window's delegate, as closing the window does.
      Object impl = window.getClass().getMethod("getDelegatedWindow").invoke(window);
      impl.getClass().getMethod("windowDestroyNotify", boolean.class).invoke(impl, false);
      g.waitFor(() -> exited[0], 50);
      // Disposing the sketch must mark it finished.
      assertTrue(sketch.finished);
    }
  }
}
