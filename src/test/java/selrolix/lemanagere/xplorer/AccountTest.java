/*
 * Robolectric tests of registration and login, run through the real activities against the test
 * server that AppFlow starts. fillRegistration types every field and presses the button.
 * awaitToast polls the looper until the latest toast matches, because the server's answer arrives
 * from a background task. The known account used here is mobile 9000000001 with password secret1,
 * user id 1 and referral code FIRST1. Tests that register a user take a fresh number from
 * newMobile so that repeated runs do not collide.
 */
package selrolix.lemanagere.xplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import selrolix.lemanagere.xplorer.core.AesCipher;
import selrolix.lemanagere.xplorer.core.AppPreferences;

public class AccountTest extends AppFlow {

    /**
     * A new activity is built on every call, so field errors from one call never carry into the
     * next. The terms checkbox is set before the click so that the check sees the requested state.
     */
    private RegistartionActivity fillRegistration(String name, String mobile, String password, String confirm, String referral, boolean terms) {
        RegistartionActivity form = Robolectric.buildActivity(RegistartionActivity.class).setup().get();
        type(form, R.id.name, name);
        type(form, R.id.mobilenumber, mobile);
        type(form, R.id.regpassword, password);
        type(form, R.id.confirmpassword, confirm);
        type(form, R.id.reffaralcode, referral);
        ((CheckBox) form.findViewById(R.id.check)).setChecked(terms);
        form.findViewById(R.id.regbutton).performClick();
        return form;
    }

    private void awaitToast(String text) {
        // Only the latest toast is compared, and the wait gives up after waitUntil's 15 seconds.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registrationFromLoginLinkIsStoredAndFinishes() {
        // next waits for the splash screen to start login, and the returned intent becomes the
        // login activity's starting intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(startSplash())).setup().get();
        login.findViewById(R.id.createaccount).performClick();
        // The link is checked only by the intent it starts. The form below is built on its own,
        // not from that intent.
        assertEquals(RegistartionActivity.class.getName(), next(login).getComponent().getClassName());

        RegistartionActivity form = fillRegistration("Asha", newMobile(), "secret9", "secret9", "FIRST1", true);
        awaitToast("Registration successful");
        assertTrue(form.isFinishing());
    }

    @Test
    public void registrationFormChecksEachField() {
        // Each call breaks exactly one rule and keeps the rest valid, so the error is read from
        // the field under test.
        String mobile = newMobile();
        assertEquals("username must have 3 character!",
                ((EditText) fillRegistration("As", mobile, "secret9", "secret9", "FIRST1", true).findViewById(R.id.name)).getError());
        assertEquals("enter valid mobile number!",
                ((EditText) fillRegistration("Asha", "12345", "secret9", "secret9", "FIRST1", true).findViewById(R.id.mobilenumber)).getError());
        assertEquals("password must have 6 character long!",
                ((EditText) fillRegistration("Asha", mobile, "abc", "abc", "FIRST1", true).findViewById(R.id.regpassword)).getError());
        assertEquals("retype your password correctly!",
                ((EditText) fillRegistration("Asha", mobile, "secret9", "secret8", "FIRST1", true).findViewById(R.id.confirmpassword)).getError());
        assertEquals("please enter refferal code",
                ((EditText) fillRegistration("Asha", mobile, "secret9", "secret9", "", true).findViewById(R.id.reffaralcode)).getError());
        fillRegistration("Asha", mobile, "secret9", "secret9", "FIRST1", false);
        // An unchecked terms box is reported as a toast, not as a field error.
        assertEquals("Please apply terms and privacy policy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRefusesDuplicateMobileAndUnknownReferral() {
        // The splash screen runs first and stores the server address the form posts to. 9000000001
        // is already registered on the test server.
        startSplash();
        RegistartionActivity form = fillRegistration("Asha", "9000000001", "secret9", "secret9", "FIRST1", true);
        awaitToast("Mobile number already registered");
        // A refused registration leaves the form open so the user can correct it.
        assertFalse(form.isFinishing());
        fillRegistration("Asha", newMobile(), "secret9", "secret9", "NOSUCH", true);
        awaitToast("Invalid referral code");
    }

    @Test
    public void loginStoresTheUserAndOpensMain() {
        assertEquals(MainActivity.class.getName(), logIn("9000000001", "secret1").getComponent().getClassName());
        // Preferences are read through the same application the activities wrote to, so the stored
        // login is visible as soon as next returns.
        AppPreferences prefs = new AppPreferences(app);
        assertTrue(prefs.isLogin());
        assertEquals("1", prefs.getNewUId()); // the server's UserId, read back with AesCipher
        assertEquals("First User", prefs.getName());
        assertEquals("FIRST1", prefs.getReferralCode());
        assertEquals("9000000001", prefs.getContactNumber());
        // a UserId that does not decrypt fails with its cause, not a NullPointerException
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                () -> AesCipher.decrypt("AAAAAAAAAAAAAAAAAAAAAA==", prefs.getRandom()));
        // The cause must be a GeneralSecurityException, which separates a bad cipher text from
        // other failures.
        assertTrue(refused.getCause() instanceof java.security.GeneralSecurityException);
    }

    @Test
    public void loginChecksTheFormAndTheServerRefusesAWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(startSplash())).setup().get();
        type(login, R.id.login_mobilenumber, "90000");
        login.findViewById(R.id.signin).performClick();
        // With the mobile number too short, the error appears on the mobile field.
        assertEquals("enter valid mobile number!", ((EditText) login.findViewById(R.id.login_mobilenumber)).getError());
        type(login, R.id.login_mobilenumber, "9000000001");
        type(login, R.id.login_password, "12345");
        login.findViewById(R.id.signin).performClick();
        assertEquals("password must have 6 character long!", ((EditText) login.findViewById(R.id.login_password)).getError());
        // wrong12 passes the six-character check, so the request reaches the server, and the
        // server refuses it.
        type(login, R.id.login_password, "wrong12");
        login.findViewById(R.id.signin).performClick();
        awaitToast("Wrong mobile number or password");
        // A refused login stores nothing, so isLogin stays false.
        assertFalse(new AppPreferences(app).isLogin());
    }
}
