/*
 * Payment history list built on TextRowsAdapter. The five ids and the five values from fields line
 * up by position, so the first view shows the method and the last shows the status.
 */
package selrolix.lemanagere.xplorer.adapter;

import android.content.Context;

import selrolix.lemanagere.xplorer.Model.Model;
import selrolix.lemanagere.xplorer.R;

import java.util.ArrayList;

/** Row of a payment request: method, contact, amount, date and status. */
public class HistoryAdapter extends TextRowsAdapter {

    public HistoryAdapter(Context context, ArrayList<Model> items) {
        super(context, items, R.layout.item_history, R.id.hismethod, R.id.hiscontact, R.id.hisamount, R.id.hisdate, R.id.hisstatus);
    }

    @Override
    String[] fields(Model item) {
        return new String[]{item.getMethod(), item.getContact(), item.getAmount(), item.getDate(), item.getStatus()};
    }
}
