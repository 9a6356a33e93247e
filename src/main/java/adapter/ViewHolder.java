/*
 * Caches a row's child views by id: the constructor tags the row with the holder, and getView
 * searches the row only once for each id.
 */
package adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Keeps the views of one list row by id, so that they are looked up once; the row's tag.
 */
public class ViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getView(int id) {
        View view = views.get(id);
        // A stored null reads back as null, so an id that is not in the row is searched again on
        // every call.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
