/*
 * Progress dialog with a fixed Loading... message that back presses cannot cancel, so the code
 * must dismiss it itself.
 */
package selrolix.lemanagere.xplorer.core;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setMessage("Loading...");
        setCancelable(false);
    }
}
