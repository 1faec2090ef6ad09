import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Test helper: starts the real sketch as main does, in a temporary sketch folder holding a copy of
 * data/, and sends it keys and clicks the way its window does.
 */
class Game implements AutoCloseable {
  /**
   * Key value used with a keyCode for keys that have no character, such as ALT or the arrows.
   */
  static final char CODED = (char) PConstants.CODED;
  /**
   * Lines in level-file form. The wall at x -10 with width 85 has its right edge at -10 + 85 / 2 =
   * 32.5.
   */
  static final String WALL = "boundary_0=-10,360,85,745,0", FLOOR = "boundary_1=1024,768,2048,60,0";

  final AsymmetricalCoop16 s;
  final Path dir;

  Game() throws IOException {
    this(null);
  }

  Game(String levelControl) throws IOException {
    this(new AsymmetricalCoop16(), levelControl);
  }

  /** Starts the sketch with the given levelControl.txt in place of the shipped one, when not null. */
  Game(AsymmetricalCoop16 sketch, String levelControl) throws IOException {
    s = sketch;
    // A fresh copy per test, so saves and level writes never touch the shipped data/.
    dir = Files.createTempDirectory("coop");
    Path data = Path.of("data");
    try (Stream<Path> files = Files.walk(data)) {
      for (Path p : (Iterable<Path>) files::iterator) {
        // Files.walk visits a directory before its contents, so each folder exists before files
        // are copied into it.
        Path to = dir.resolve("data").resolve(data.relativize(p).toString());
        if (Files.isDirectory(p)) { Files.createDirectories(to); } else { Files.copy(p, to); }
      }
    }
    // Written after the copy so that it replaces the shipped file.
    if (levelControl != null) { Files.writeString(levelData("levelControl.txt"), levelControl); }
    // --sketch-path makes the sketch load and save data in the temporary copy.
    PApplet.runSketch(new String[] { "--bgcolor=#F0F0F0", "--sketch-path=" + dir, "AsymmetricalCoop16" }, s);
    // Events posted before the menu exists and a few frames have run would be lost.
    waitFor(() -> s.mainMenu != null && s.frameCount > 3, 600);
  }

  Path levelData(String name) {
    return dir.resolve("data/levelData/" + name);
  }

  /** Writes a level file in the form the editor saves, from name=content pairs. */
  void writeLevel(String file, String... children) throws IOException {
    StringBuilder xml = new StringBuilder("<XML>\n");
    for (String child : children) {
      // The name is before the first '=' and the content after it, so content must hold no '='.
      // "lava_0=500,730,900,20" becomes <lava_0>500,730,900,20</lava_0>.
      String[] nc = child.split("=");
      xml.append("<").append(nc[0]).append(">").append(nc[1]).append("</").append(nc[0]).append(">");
    }
    Files.writeString(levelData(file), xml.append("</XML>\n"));
  }

  /** Waits until the sketch has drawn n more frames. */
  void frames(int n) {
    int end = s.frameCount + n;
    waitFor(() -> s.frameCount >= end, n + 600);
  }

  void waitFor(BooleanSupplier done, int maxFrames) {
    // Fails on either too many frames or wall-clock time, so a sketch that stops drawing still
    // times out. maxFrames 600 gives 120 s + 300 s.
    long deadline = System.currentTimeMillis() + 120_000L + maxFrames * 500L;
    int end = s.frameCount + maxFrames;
    while (!done.getAsBoolean()) {
      if (s.frameCount > end || System.currentTimeMillis() > deadline) { fail("timed out"); }
      try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
  }

  void key(int action, char key, int keyCode, int modifiers) {
    // Events are queued and handled on the sketch's own thread, so callers wait frames afterwards
    // before looking at the state.
    s.postEvent(new KeyEvent(null, System.currentTimeMillis(), action, modifiers, key, keyCode, false));
  }

  void press(char key, int keyCode) { key(KeyEvent.PRESS, key, keyCode, 0); frames(1); }
  void release(char key, int keyCode) { key(KeyEvent.RELEASE, key, keyCode, 0); frames(1); }

  /** Holds a key down for the given number of frames. */
  void hold(char key, int keyCode, int n) {
    key(KeyEvent.PRESS, key, keyCode, 0);
    frames(n);
    release(key, keyCode);
  }

  /**
   * Two frames down, so at least one frame sees the key held.
   */
  void type(char key, int keyCode) { hold(key, keyCode, 2); }
  void letter(char c) { type(c, Character.toUpperCase(c)); }
  void coded(int keyCode) { type((char) PConstants.CODED, keyCode); }
  void holdCoded(int keyCode, int n) { hold((char) PConstants.CODED, keyCode, n); }

  void mouse(int action, int x, int y, int button) {
    s.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, button, 1));
  }

  void click(int x, int y, int button) {
    mouse(MouseEvent.MOVE, x, y, 0);
    frames(1);
    mouse(MouseEvent.PRESS, x, y, button);
    frames(2);
    mouse(MouseEvent.RELEASE, x, y, button);
    frames(2);
  }

  /** From the main menu through the level select into the level the given arrow keys select. */
  void startLevel(int... arrows) {
    // A click in the middle of the main menu opens the level select.
    click(s.width / 2, s.height / 2, PConstants.LEFT);
    for (int arrow : arrows) { coded(arrow); }
    type('\n', PConstants.ENTER);
    waitFor(() -> !s.levelSelect.active && s.ace != null, 100);
  }

  @Override
  public void close() throws IOException {
    // Stops drawing before the window is disposed. The reverse path order deletes files before
    // their folders.
    s.noLoop();
    s.getSurface().setVisible(false);
    s.dispose();
    try (Stream<Path> files = Files.walk(dir)) {
      files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }
  }
}
