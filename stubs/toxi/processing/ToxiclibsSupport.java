// Stand-in for toxiclibs: the sketch only declares a field of this type.
package toxi.processing;

public class ToxiclibsSupport {
}
