// Stand-in for ControlP5's Textfield: shows the typed text, and Enter hands it to the sketch.
package controlP5;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.KeyEvent;

public class Textfield extends ControlP5.Controller {

	String text = "";
	boolean focus;

	Textfield(PApplet app, String name, int x, int y, int w, int h) {
		super(app, name, x, y, w, h);
	}

	public Textfield setFocus(boolean focus) {
		this.focus = focus;
		return this;
	}

	void draw() {
		draw(0, text + (focus ? "_" : ""));
	}

	void keyEvent(KeyEvent e) {
		if (!focus || e.getAction() != KeyEvent.PRESS) return;
		char k = e.getKey();
		if (k == PConstants.BACKSPACE) {
			if (text.length() > 0) text = text.substring(0, text.length() - 1);
		} else if (k == PConstants.ENTER || k == PConstants.RETURN) {
			// The text stays after Enter here, unlike ControlP5, whose text field clears it by
			// default.
			call(String.class, text);
		} else if (k != PConstants.CODED && !Character.isISOControl(k)) {
			text += k;
		}
	}
}
