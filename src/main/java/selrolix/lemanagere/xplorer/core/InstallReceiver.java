package selrolix.lemanagere.xplorer.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/** Hands an added package on to AdInstallFragment as a local "Package_added" broadcast, which no other app can send. */
public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() != null) {
            Intent added = new Intent("Package_added");
            added.putExtra("pName", intent.getData().getSchemeSpecificPart());
            LocalBroadcastManager.getInstance(context).sendBroadcast(added);
        }
    }
}
