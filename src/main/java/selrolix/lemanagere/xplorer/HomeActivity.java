/*
 * Only inflates the home screen layout and does no other setup; its one other member is a public
 * static string prefix.
 */
package selrolix.lemanagere.xplorer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class HomeActivity extends AppCompatActivity {

    public static String homePrefix = "hd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }


}
