package selrolix.lemanagere.xplorer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import selrolix.lemanagere.xplorer.Model.Model;
import selrolix.lemanagere.xplorer.R;

import java.util.ArrayList;

/** Row of a notification: its date and text. */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.Holder> {

    Context context;
    ArrayList<Model> items;

    public NotificationsAdapter(Context context, ArrayList<Model> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Model item = items.get(position);
        holder.datetime.setText(item.getDatetime());
        holder.notification.setText(item.getNotification());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        TextView datetime, notification;

        Holder(View view) {
            super(view);
            datetime = (TextView) view.findViewById(R.id.notdatetime);
            notification = (TextView) view.findViewById(R.id.nottext);
        }
    }
}
