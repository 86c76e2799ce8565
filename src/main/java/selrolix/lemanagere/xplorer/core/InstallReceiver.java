package selrolix.lemanagere.xplorer.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands an added package on to AdInstallFragment as a "Package_added" broadcast. */
public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() != null) {
            Intent added = new Intent("Package_added");
            added.putExtra("pName", intent.getData().getSchemeSpecificPart());
            context.sendBroadcast(added);
        }
    }
}
