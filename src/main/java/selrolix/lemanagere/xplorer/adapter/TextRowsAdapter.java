/*
 * Shared adapter for rows made only of text. A subclass gives a layout, its text view ids and a
 * fields method. The holder looks each id up once when a row is inflated, and each bind copies the
 * fields into the views by index.
 */
package selrolix.lemanagere.xplorer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import selrolix.lemanagere.xplorer.Model.Model;

import java.util.ArrayList;

/** A list whose rows are one layout with a text view for each field that the subclass names. */
abstract class TextRowsAdapter extends RecyclerView.Adapter<TextRowsAdapter.Holder> {

    Context context;
    ArrayList<Model> items;
    int layout;
    /**
     * ids and fields are matched by index. fields may return no more values than there are ids,
     * because an extra value would run past the end of the holder's array.
     */
    int[] ids;

    TextRowsAdapter(Context context, ArrayList<Model> items, int layout, int... ids) {
        this.context = context;
        this.items = items;
        this.layout = layout;
        this.ids = ids;
    }

    /** The item's fields, in the order of the text view ids. */
    abstract String[] fields(Model item);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false), ids);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String[] fields = fields(items.get(position));
        // The loop runs over the fields, not the views. A shorter result leaves the remaining
        // views with the text they kept from an earlier bind.
        for (int i = 0; i < fields.length; i++) {
            holder.texts[i].setText(fields[i]);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView[] texts;

        Holder(View view, int[] ids) {
            super(view);
            texts = new TextView[ids.length];
            for (int i = 0; i < ids.length; i++) {
                // Every id must exist in the layout. Otherwise findViewById returns null here and
                // the bind fails on that view.
                texts[i] = (TextView) view.findViewById(ids[i]);
            }
        }
    }
}
