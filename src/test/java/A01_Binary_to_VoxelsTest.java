/*
 * Runs the A01_Binary_to_Voxels sketch once in a live window and checks it by posting key and
 * mouse events into it, as a user would. Every test shares the one static sketch, so what one test
 * leaves behind, such as rotation, zoom or an opened file, is still there for the next. Each
 * posted event waits out a few frames so that draw() has handled it before anything is asserted.
 * File dialogs the sketch opens are found among the open Swing windows and approved on the Swing
 * thread.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import processing.core.PApplet;
import processing.event.Event;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

public class A01_Binary_to_VoxelsTest {

	static A01_Binary_to_Voxels sketch;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		// Other architectures skip the whole class rather than fail it.
		Assume.assumeTrue("JOGL 2.1.5-01 has natives for x86-64 Linux only", "amd64".equals(System.getProperty("os.arch")));
		sketch = new A01_Binary_to_Voxels();
		PApplet.runSketch(new String[] { "A01_Binary_to_Voxels" }, sketch);
		waitFor(() -> sketch.frameCount > 2);
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls at most 200 times at 50 ms, about 10 seconds, then checks once more so that a
		// condition met during the last sleep still passes.
		for (int i = 0; i < 200 && !done.call(); i++) Thread.sleep(50);
		assertTrue(done.call());
	}

	static void post(Event e) throws Exception {
		sketch.postEvent(e);
		int frame = sketch.frameCount;
		// Events are handled between frames, so waiting two frames past the count taken after
		// posting ensures the sketch has seen the event.
		waitFor(() -> sketch.frameCount > frame + 2);
	}

	static void key(int action, int key, int keyCode) throws Exception {
		post(new KeyEvent(null, 0, action, 0, (char) key, keyCode));
	}

	static void mouse(int action, int x, int y) throws Exception {
		post(new MouseEvent(null, 0, action, 0, x, y, PApplet.LEFT, 1));
	}

	static void drag() throws Exception {
		mouse(MouseEvent.MOVE, 320, 240);
		mouse(MouseEvent.PRESS, 320, 240);
		mouse(MouseEvent.DRAG, 360, 300);
		mouse(MouseEvent.RELEASE, 360, 300);
	}

	static JFileChooser chooser() {
		// The first showing dialog is taken, and its first content component is treated as the
		// chooser; with no dialog showing this gives null.
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog) return (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
		return null;
	}

	// Approves the file in the dialog that the sketch opened.
	static void choose(File file) throws Exception {
		waitFor(() -> chooser() != null);
		JFileChooser c = chooser();
		// Swing components are changed on the event thread; invokeAndWait also blocks until the
		// approval has gone through.
		SwingUtilities.invokeAndWait(() -> {
			c.setSelectedFile(file);
			c.approveSelection();
		});
	}

	// Saves the code at resolution 3 and counts the facets written.
	long export(String code) throws Exception {
		sketch.textfield(code);
		sketch.resolution = 3;
		sketch.rotx = sketch.roty = sketch.expo = 2;
		File file = new File(tmp.getRoot(), code + "voxels"), stl = new File(file + ".stl");
		sketch.savefile(10);
		choose(file);
		// The wait needs both the written file and setFile set back to null.
		waitFor(() -> stl.exists() && sketch.setFile == null);
		assertEquals(0, sketch.rotx + sketch.roty, 0);
		assertEquals(1, sketch.expo, 0);
		return Files.lines(stl.toPath()).filter(l -> l.startsWith("facet normal")).count();
	}

	@Test
	public void savefileWritesFilledCubesOnly() throws Exception {
		// Each filled cube gives 12 triangles (6 faces of 2), so 14 cubes give 168 facets; an
		// empty code writes none.
		assertEquals(14 * 12, export("10"));
		assertEquals(0, export(""));
	}

	@Test
	public void openedFileStopsTurning() throws Exception {
		File file = tmp.newFile();
		sketch.getFileName();
		choose(file);
		waitFor(() -> file.getPath().equals(sketch.getFile));
		drag();
		// Clearing the opened file keeps it from stopping the turning in later tests on the shared
		// sketch.
		sketch.getFile = null;
		assertEquals(0, sketch.rotx + sketch.roty, 0);
	}

	@Test
	public void typedCodeReachesSketch() throws Exception {
		// The trailing newline presses Enter.
		for (char c : "1100\n".toCharArray()) key(KeyEvent.PRESS, c, c);
		assertEquals("1100", sketch.txts);
	}

	@Test
	public void dragTurnsAndKeysZoom() throws Exception {
		drag();
		assertTrue(sketch.rotx != 0 && sketch.roty != 0);
		float expo = sketch.expo;
		key(KeyEvent.PRESS, PApplet.CODED, PApplet.UP);
		key(KeyEvent.RELEASE, PApplet.CODED, PApplet.UP);
		assertTrue(sketch.expo > expo);
		expo = sketch.expo;
		key(KeyEvent.PRESS, PApplet.CODED, PApplet.DOWN);
		key(KeyEvent.RELEASE, PApplet.CODED, PApplet.DOWN);
		assertTrue(sketch.expo < expo);
	}
}
