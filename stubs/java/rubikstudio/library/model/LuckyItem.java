// Stand-in for the lucky-wheel library's item model: one slice of the wheel.
package rubikstudio.library.model;

public class LuckyItem {
    public String text;
    public int icon;
}
