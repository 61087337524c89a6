// Stand-in for SpringGUI: the sketch only declares a field of this type.
package SpringGUI;

public class SpringGUI_2 {
}
