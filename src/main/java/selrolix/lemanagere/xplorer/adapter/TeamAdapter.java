/*
 * Team list built on TextRowsAdapter. The name id pairs with getName and the contact id pairs with
 * getContact, by position.
 */
package selrolix.lemanagere.xplorer.adapter;

import android.content.Context;

import selrolix.lemanagere.xplorer.Model.Model;
import selrolix.lemanagere.xplorer.R;

import java.util.ArrayList;

/** Row of a team member: name and contact. */
public class TeamAdapter extends TextRowsAdapter {

    public TeamAdapter(Context context, ArrayList<Model> items) {
        super(context, items, R.layout.item_team, R.id.teamname, R.id.teamcontact);
    }

    @Override
    String[] fields(Model item) {
        return new String[]{item.getName(), item.getContact()};
    }
}
