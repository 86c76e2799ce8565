/*
 * Grid adapter for app cells. Each bind sets the name, shows the bundled logo drawable, then
 * starts a LogoTask that downloads the logo URL on a background thread and swaps the bitmap in
 * when it arrives. The holder finds the two views once for each inflated cell. Each task keeps the
 * ImageView it was given and draws into it when done.
 */
package selrolix.lemanagere.xplorer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import selrolix.lemanagere.xplorer.Model.Model;
import selrolix.lemanagere.xplorer.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/** Grid cell of an app: its logo, fetched from the logo link, and its name. */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.Holder> {

    Context context;
    ArrayList<Model> apps;

    public AppsAdapter(Context context, ArrayList<Model> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(apps.get(position).getName());
        // The bundled drawable stays visible until the download succeeds, and it stays for good
        // when the download fails.
        holder.logo.setImageResource(R.drawable.logo);
        // A new task starts on every bind, so scrolling back to a row downloads its logo again.
        new LogoTask(holder.logo).execute(apps.get(position).getLogo());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView name;

        Holder(View view) {
            super(view);
            logo = (ImageView) view.findViewById(R.id.applogo);
            name = (TextView) view.findViewById(R.id.appname);
        }
    }

    static class LogoTask extends AsyncTask<String, Void, Bitmap> {
        ImageView target;

        LogoTask(ImageView target) {
            this.target = target;
        }

        @Override
        protected Bitmap doInBackground(String... links) {
            try {
                InputStream in = new URL(links[0]).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                target.setImageBitmap(bitmap);
            }
        }
    }
}
