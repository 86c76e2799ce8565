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

/** Row of a team member: name and contact. */
public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.Holder> {

    Context context;
    ArrayList<Model> items;

    public TeamAdapter(Context context, ArrayList<Model> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_team, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Model item = items.get(position);
        holder.name.setText(item.getName());
        holder.contact.setText(item.getContact());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        TextView name, contact;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.teamname);
            contact = (TextView) view.findViewById(R.id.teamcontact);
        }
    }
}
