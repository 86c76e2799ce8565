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

/** Row of a payment request: method, contact, amount, date and status. */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

    Context context;
    ArrayList<Model> items;

    public HistoryAdapter(Context context, ArrayList<Model> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Model item = items.get(position);
        holder.method.setText(item.getMethod());
        holder.contact.setText(item.getContact());
        holder.amount.setText(item.getAmount());
        holder.date.setText(item.getDate());
        holder.status.setText(item.getStatus());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        TextView method, contact, amount, date, status;

        Holder(View view) {
            super(view);
            method = (TextView) view.findViewById(R.id.hismethod);
            contact = (TextView) view.findViewById(R.id.hiscontact);
            amount = (TextView) view.findViewById(R.id.hisamount);
            date = (TextView) view.findViewById(R.id.hisdate);
            status = (TextView) view.findViewById(R.id.hisstatus);
        }
    }
}
