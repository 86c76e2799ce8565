/*
 * Notification list built on TextRowsAdapter. Its two ids match, by position, the date-time and
 * then the text that fields returns.
 */
package selrolix.lemanagere.xplorer.adapter;

import android.content.Context;

import selrolix.lemanagere.xplorer.Model.Model;
import selrolix.lemanagere.xplorer.R;

import java.util.ArrayList;

/** Row of a notification: its date and text. */
public class NotificationsAdapter extends TextRowsAdapter {

    public NotificationsAdapter(Context context, ArrayList<Model> items) {
        super(context, items, R.layout.item_notification, R.id.notdatetime, R.id.nottext);
    }

    @Override
    String[] fields(Model item) {
        return new String[]{item.getDatetime(), item.getNotification()};
    }
}
