/*
 * Plain value object with package-visible fields, which the home grid classes read and change
 * directly. selected is the only state meant to change after construction.
 */
package app.home;

/**
 * One function cell of the home grid: its code, icon and title, the preference slot it is kept
 * under, and whether it is selected for deletion.
 */
public class FunctionItem {
    int id;
    int iconRes;
    String title;
    String key;
    boolean selected;
    int position;

    public FunctionItem(int id, int iconRes, String title, String key, boolean selected, int position) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
        this.key = key;
        this.selected = selected;
        this.position = position;
    }
}
