/*
 * Processing sketch that shows a cubic grid of wireframe voxels and fills cells from a typed
 * string of binary digits. Each cell where the string has a '1' gets a solid box. ControlP5 links
 * its text field, slider and button to the members of the same name by reflection. Pressing the
 * button opens a save dialog, and the next draw records only the filled boxes to an STL file
 * through beginRaw and endRaw.
 */
import SpringGUI.SpringGUI_2;

import controlP5.ControlP5;
import controlP5.Textfield;

import java.io.File;

import javax.media.opengl.GL;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import processing.core.PApplet;
import processing.core.PFont;
import processing.opengl.PGraphicsOpenGL;
import processing.opengl.PJOGL;

import toxi.processing.ToxiclibsSupport;

public class A01_Binary_to_Voxels extends PApplet {

	SpringGUI_2 gui;
	// File操作
	String getFile;
	/**
	 * Path chosen in the save dialog. While it is set, draw freezes rotation and records one frame
	 * to "<path>.stl", then clears it.
	 */
	String setFile;
	String[] txtarray = null;
	String txt = null;
	boolean saveSTL = false;
	
	ToxiclibsSupport gfx;
	
	/**
	 * Half the cube's edge, so the grid spans -50 to 50 at most.
	 */
	int FIELD_SIZE = 50;
	int FIELD_STEP = 10;
	float expo = 1;
	float rotx, roty;
	float rate = 0.01f;
	/**
	 * Cells per axis, kept in step with the "resolution" slider (range 1 to 48).
	 */
	int resolution = 16;
	
	ControlP5 controlP5;
	Textfield tfBinaryCode;
	String txts = "";
	PFont font;
	
	long time;
	
	public void setup() {
		size(640, 480, OPENGL);        // main window
		hint(DISABLE_OPTIMIZED_STROKE);
		
		controlP5 = new ControlP5(this);
		tfBinaryCode = controlP5.addTextfield("textfield", 10, 65, 200, 20);
		tfBinaryCode.setFocus(true);
		controlP5.addSlider("resolution", 1, 48, 10, 40, 200, 20 );
		controlP5.addButton("savefile", 10.0f, 10, 450, 80, 19);
	}
	
	
	public void draw() {
		background(0);
		PGraphicsOpenGL pgl = (PGraphicsOpenGL) g;
		
		// ライト設定
		ambientLight(150, 150, 150);
		directionalLight(255, 255, 255, -1, 0, 0);
		pointLight(160, 160, 160, mouseX, mouseY, 200);
		spotLight(100, 100, 100, mouseX, mouseY, 200, 0, 0, -1, PI, 2);
		
		// Mouse-drag rotation runs only when no file path is pending. Otherwise the view snaps
		// back to unrotated and unscaled.
		if ( (getFile == null) &&(setFile == null) ) {
			if (mousePressed) {
				rotx += (mouseY - pmouseY) * rate;
				roty += (mouseX - pmouseX) * rate;
			}
		} else {
			rotx = 0;
			roty = 0;
			expo = 1;
		}

		font = createFont("Meiryo", 12);
		textFont(font);
		fill(255f, 255f, 255f);
		text("01 Binary Code to Voxels", 10, 25);
		
		if (keyPressed) {
			if( keyCode == UP ) expo += 0.01f; 
		}
		if (keyPressed) {
			if( keyCode == DOWN ) expo -= 0.01f; 
		}

		pushStyle();
			// プレビュー
			translate(width/2, height/2, 200);		// plot(X軸,Y軸,Z軸)
			rotateX(rotx);
			rotateY(roty);
			scale(expo);
			stroke(255, 255, 255);
			
			// Integer division trims the grid. Resolution 16 gives a step of 6, so the grid spans
			// 96 rather than 100. Resolution 1 gives 100.
			FIELD_STEP = FIELD_SIZE*2 / resolution;
			
			for(int z = 1; z <= resolution; z++) {
				for(int y = 1; y <= resolution; y++) {
					for(int x = 1; x <= resolution; x++) {
						// Position
						float boxPosX = ( (float)(-FIELD_SIZE + FIELD_STEP*(x-1)) + -FIELD_SIZE + FIELD_STEP*x) /2;
						float boxPosY = ( (float)(-FIELD_SIZE + FIELD_STEP*(y-1)) + -FIELD_SIZE + FIELD_STEP*y) /2;
						float boxPosZ = ( (float)(-FIELD_SIZE + FIELD_STEP*(z-1)) + -FIELD_SIZE + FIELD_STEP*z) /2;
						
						pushMatrix();
							translate(boxPosX, boxPosY, boxPosZ);
							noFill();
							box(FIELD_STEP, FIELD_STEP, FIELD_STEP);
						popMatrix();
					}
				}
			}
		popStyle();
		
		// Recording starts after the wireframe pass, so only the filled boxes reach the STL.
		if (setFile != null) {
			beginRaw("unlekker.data.STL", setFile + ".stl");
			println("start :"+setFile);
		}

		// テキスト用
		pushStyle();
			noStroke();
			noFill();
			
			// 入力されたテキスト
			int i = 0;
			// Cells are visited with x fastest, then y, then z. The string index wraps to 0 at the
			// end, so short strings repeat across the whole cube.
			int txtlength = txts.length();
			FIELD_STEP = FIELD_SIZE*2 / resolution;
			
			for(int z = 1; z <= resolution; z++) {
				for(int y = 1; y <= resolution; y++) {
					for(int x = 1; x <= resolution; x++) {
						// Position
						float boxPosX = ( (float)(-FIELD_SIZE + FIELD_STEP*(x-1)) + -FIELD_SIZE + FIELD_STEP*x) /2;
						float boxPosY = ( (float)(-FIELD_SIZE + FIELD_STEP*(y-1)) + -FIELD_SIZE + FIELD_STEP*y) /2;
						float boxPosZ = ( (float)(-FIELD_SIZE + FIELD_STEP*(z-1)) + -FIELD_SIZE + FIELD_STEP*z) /2;
						
						pushMatrix();
							translate(boxPosX, boxPosY, boxPosZ);
							// 配置
							if (txtlength>0) {
								// Only '1' fills a cell. Any other character leaves the cell empty
								// but still uses up one cell.
								if ( txts.charAt(i) == '1') {
									fill(200f, 200f, 200f);
									box(FIELD_STEP, FIELD_STEP, FIELD_STEP);
								}
								i++;
								if (i>txtlength-1) {
									i = 0;
								}
							}
						popMatrix();
					}
				}
			}
		popStyle();
		
		if (setFile != null) {
			// Clearing setFile right after endRaw limits the export to this single frame.
			endRaw();
			setFile = null;
			println("end");
		}
		
		//depth buffer のオフ
		GL gl = ((PJOGL) pgl.beginPGL()).gl;
		gl.glEnable(GL.GL_BLEND);
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL.GL_DEPTH_TEST);
		pgl.endPGL();
		
		camera();
		
		//depth buffer のオフ
		GL gl2 = ((PJOGL) pgl.beginPGL()).gl;
		gl2.glDisable(GL.GL_DEPTH_TEST);
		gl2.glEnable(GL.GL_BLEND);
		gl2.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		pgl.endPGL();
		
	}

	/**
	 * ControlP5 calls this when the text field is submitted. The draw loop reads txts on the next
	 * frame.
	 */
	public synchronized void textfield(String txts) {
		this.txts = txts;
	}
	
	/**
	 * ControlP5 calls this when the button is clicked. The path itself is set later by the dialog
	 * on the Swing thread.
	 */
	public void savefile(int theValue) {
		setFile = setFileName();
	}
	
	//--------------------------------------------------------------------------
	public String getFileName() {
	  // The dialog runs later on the Swing event thread and writes getFile from there.
	  SwingUtilities.invokeLater( new Runnable() {
	    public void run() {
	      try {
	        JFileChooser chooser = new JFileChooser();
	        int returnVal = chooser.showOpenDialog(null);
	        if( returnVal == JFileChooser.APPROVE_OPTION ) {
	          File selectFile = chooser.getSelectedFile();
	          getFile = selectFile.getPath();
	        }
	      } catch (Exception e ) {
	        e.printStackTrace();
	      }
	    }
	  });
	  return getFile;
	}
	
	//--------------------------------------------------------------------------
	public String setFileName() {
	  // The dialog runs later on the Swing event thread. Its chosen path is written straight into
	  // setFile, which draw then picks up.
	  SwingUtilities.invokeLater(new Runnable(){
	    public void run() {
	      try {
	        JFileChooser chooser = new JFileChooser();
	        int returnVal = chooser.showSaveDialog(null);
	        if (returnVal == JFileChooser.APPROVE_OPTION) {
	          File selectFile = chooser.getSelectedFile();
	          setFile = selectFile.getPath();
	        }
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	    }
	  });
	  return setFile;
	}

	public static void main(String[] args) {
		// Starts the sketch full-screen in present mode with the given background and stop-button
		// colours.
		PApplet.main(new String[] { "--present", "--bgcolor=#666666", "--stop-color=#cccccc", "A01_Binary_to_Voxels" });
	}
}
