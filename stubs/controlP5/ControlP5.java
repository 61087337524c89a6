// Stand-in for the ControlP5 library: the text field, slider and button the sketch adds, drawn over it.
package controlP5;

import java.lang.reflect.Field;
import java.util.ArrayList;

import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

public class ControlP5 {

	PApplet app;
	ArrayList<Controller> controllers = new ArrayList<Controller>();

	public ControlP5(PApplet app) {
		this.app = app;
		// after each draw() of the sketch, and with its mouse and keys
		app.registerMethod("draw", this);
		app.registerMethod("mouseEvent", this);
		app.registerMethod("keyEvent", this);
	}

	public Textfield addTextfield(String name, int x, int y, int w, int h) {
		Textfield t = new Textfield(app, name, x, y, w, h);
		controllers.add(t);
		return t;
	}

	// The value lives in the sketch's int field of the same name.
	public void addSlider(final String name, final float min, final float max, int x, int y, int w, int h) {
		controllers.add(new Controller(app, name, x, y, w, h) {
			void draw() {
				int value = value(null);
				draw((value - min) / (max - min), name + " " + value);
			}

			void mouseEvent(MouseEvent e) {
				if ((e.getAction() == MouseEvent.PRESS || e.getAction() == MouseEvent.DRAG) && inside(e)) {
					value(Math.round(PApplet.map(e.getX(), x, x + w, min, max)));
				}
			}

			int value(Integer set) {
				try {
					Field f = app.getClass().getDeclaredField(name);
					f.setAccessible(true);
					if (set != null) f.setInt(app, set);
					return f.getInt(app);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	public void addButton(String name, final float value, int x, int y, int w, int h) {
		controllers.add(new Controller(app, name, x, y, w, h) {
			void draw() {
				draw(0, name);
			}

			void mouseEvent(MouseEvent e) {
				if (e.getAction() == MouseEvent.PRESS && inside(e)) call(int.class, (int) value);
			}
		});
	}

	// Drawn in screen space: the sketch ends its draw() with camera() and the depth test off.
	public void draw() {
		app.pushStyle();
		app.noLights();
		app.noStroke();
		for (Controller c : controllers) c.draw();
		app.popStyle();
	}

	public void mouseEvent(MouseEvent e) {
		for (Controller c : controllers) c.mouseEvent(e);
	}

	public void keyEvent(KeyEvent e) {
		for (Controller c : controllers) c.keyEvent(e);
	}

	// A box at x, y, named after the sketch's field or method it drives.
	abstract static class Controller {
		PApplet app;
		String name;
		int x, y, w, h;

		Controller(PApplet app, String name, int x, int y, int w, int h) {
			this.app = app;
			this.name = name;
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}

		abstract void draw();

		void mouseEvent(MouseEvent e) {
		}

		void keyEvent(KeyEvent e) {
		}

		// The box, filled from the left by part (0 to 1), with a label in it.
		void draw(float part, String label) {
			app.fill(0, 45, 90);
			app.rect(x, y, w, h);
			app.fill(0, 116, 217);
			app.rect(x, y, w * part, h);
			app.fill(255);
			app.text(label, x + 5, y + h / 2 + 5);
		}

		boolean inside(MouseEvent e) {
			return e.getX() >= x && e.getX() < x + w && e.getY() >= y && e.getY() < y + h;
		}

		// Calls the sketch's public method of this name.
		void call(Class<?> type, Object arg) {
			try {
				app.getClass().getMethod(name, type).invoke(app, arg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
