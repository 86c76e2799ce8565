package selrolix.lemanagere.xplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import selrolix.lemanagere.xplorer.core.AppPreferences;

public class AppStartTest extends AppFlow {

    @Test
    public void startDerivesServerStoresSettingsAndOpensLogin() {
        Intent opened = next(startSplash());
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        AppPreferences prefs = new AppPreferences(app);
        assertEquals("http://127.0.0.1:" + server.StandInServer.PORT + "/", prefs.getFnl());
        assertEquals("standin-banner", prefs.getAdsCode());
        assertTrue(!prefs.getImDevice().isEmpty());
    }
}
