import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;
import processing.event.Event;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

public class A01_Binary_to_VoxelsTest {

	static A01_Binary_to_Voxels sketch;

	@BeforeClass
	public static void start() throws Exception {
		Assume.assumeTrue("JOGL 2.1.5-01 has natives for x86-64 Linux only", "amd64".equals(System.getProperty("os.arch")));
		sketch = new A01_Binary_to_Voxels();
		PApplet.runSketch(new String[] { "A01_Binary_to_Voxels" }, sketch);
		waitFor(() -> sketch.frameCount > 2);
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) Thread.sleep(50);
		assertTrue(done.call());
	}

	static void post(Event e) throws Exception {
		sketch.postEvent(e);
		int frame = sketch.frameCount;
		waitFor(() -> sketch.frameCount > frame + 2);
	}

	static void key(int action, int key, int keyCode) throws Exception {
		post(new KeyEvent(null, 0, action, 0, (char) key, keyCode));
	}

	static void mouse(int action, int x, int y) throws Exception {
		post(new MouseEvent(null, 0, action, 0, x, y, PApplet.LEFT, 1));
	}

	@Test
	public void typedCodeReachesSketch() throws Exception {
		for (char c : "1100\n".toCharArray()) key(KeyEvent.PRESS, c, c);
		assertEquals("1100", sketch.txts);
	}

	@Test
	public void dragTurnsAndKeysZoom() throws Exception {
		mouse(MouseEvent.PRESS, 320, 240);
		mouse(MouseEvent.DRAG, 360, 300);
		mouse(MouseEvent.RELEASE, 360, 300);
		assertNotEquals(0, sketch.rotx, 0);
		assertNotEquals(0, sketch.roty, 0);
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
