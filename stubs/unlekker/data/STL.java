// Stand-in for unlekkerLib's STL recorder: beginRaw() hands it triangles, it writes them as ASCII STL.
package unlekker.data;

import java.io.PrintWriter;

import processing.core.PGraphics;
import processing.core.PVector;

public class STL extends PGraphics {

	PrintWriter out;
	PVector[] v = new PVector[3];
	int n;

	public boolean is3D() {
		return true;
	}

	public void beginDraw() {
		out = parent.createWriter(path);
		out.println("solid");
	}

	public void endDraw() {
		out.println("endsolid");
		out.close();
	}

	// Every third vertex closes a triangle.
	public void vertex(float x, float y, float z) {
		v[n++] = new PVector(x, y, z);
		if (n < 3) return;
		n = 0;
		PVector normal = PVector.sub(v[1], v[0]).cross(PVector.sub(v[2], v[0]));
		normal.normalize();
		out.println("facet normal " + normal.x + " " + normal.y + " " + normal.z);
		out.println("outer loop");
		for (PVector p : v) out.println("vertex " + p.x + " " + p.y + " " + p.z);
		out.println("endloop");
		out.println("endfacet");
	}
}
