/*
 * Covers the way in and out of the app. A sign-in opens the home with the session values as intent
 * extras and ChiffreFragment shown, and a later login screen moves on to the home by itself. Empty
 * or wrong credentials leave the user on login with a toast and no session. Each drawer item opens
 * its fragment, and logout returns to login.
 */
package com.car.geni.genicargenicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.car.geni.genicargenicom.activity.AccueilActivity;
import com.car.geni.genicargenicom.activity.ChiffreFragment;
import com.car.geni.genicargenicom.activity.ClientsFragment;
import com.car.geni.genicargenicom.activity.CltsFragment;
import com.car.geni.genicargenicom.activity.ContratsFragment;
import com.car.geni.genicargenicom.activity.CreerContratFragment;
import com.car.geni.genicargenicom.activity.FacturationsFragment;
import com.car.geni.genicargenicom.activity.FacturesFragment;
import com.car.geni.genicargenicom.activity.InterventionsFragment;
import com.car.geni.genicargenicom.activity.LoginActivity;
import com.car.geni.genicargenicom.activity.ReservationFragment;
import com.car.geni.genicargenicom.activity.VehiculesFragment;
import com.car.geni.genicargenicom.adapter.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void signInOpensHomeWithTheSession() {
        AccueilActivity home = home();
        Intent session = home.getIntent();
        assertEquals("agence", session.getStringExtra("user"));
        assertEquals("1", session.getStringExtra("gis"));
        assertEquals("1", session.getStringExtra("iduser"));
        assertEquals("3", session.getStringExtra("count"));
        assertEquals("agence-gps", session.getStringExtra("account"));
        assertEquals("4", session.getStringExtra("countcontart"));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChiffreFragment);

        // After the sign-in above, a freshly built login screen starts the home on its own,
        // carrying the same account extra.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals("agence-gps", next(AccueilActivity.class).getIntent().getStringExtra("account"));
    }

    @Test
    public void wrongOrEmptyCredentialsStayOnLogin() {
        LoginActivity login = start();
        type(login, R.id.input_username, "agence");
        login.findViewById(R.id.btn_login).performClick();
        // With the password empty the refusal is immediate, so the toast is read without waiting;
        // the wrong password below is refused only after waiting for the answer.
        assertEquals("Remplir tous les Champs", ShadowToast.getTextOfLatestToast());

        type(login, R.id.input_password, "faux");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the refusal", () -> "Nom d'utilisateur ou mot de passe incorrect".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the empty form nor the refusal may start any activity or leave a session behind.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void drawerOpensEveryScreenAndLogsOut() {
        AccueilActivity home = home();
        assertTrue(open(home, R.id.nav_creer_contrat) instanceof CreerContratFragment);
        assertTrue(open(home, R.id.nav_contrats) instanceof ContratsFragment);
        assertTrue(open(home, R.id.nav_reservations) instanceof ReservationFragment);
        assertTrue(open(home, R.id.nav_vehicules) instanceof VehiculesFragment);
        // The pairs are fixed as asserted, not by matching names: nav_clients gives CltsFragment,
        // nav_compte gives FacturesFragment and nav_gps gives ClientsFragment, so a change to
        // either the menu or the fragments must keep them.
        assertTrue(open(home, R.id.nav_clients) instanceof CltsFragment);
        assertTrue(open(home, R.id.nav_factures) instanceof FacturationsFragment);
        assertTrue(open(home, R.id.nav_compte) instanceof FacturesFragment);
        assertTrue(open(home, R.id.nav_interventions) instanceof InterventionsFragment);
        assertTrue(open(home, R.id.nav_gps) instanceof ClientsFragment);
        assertTrue(open(home, R.id.nav_chiffre) instanceof ChiffreFragment);

        open(home, R.id.nav_logout);
        next(LoginActivity.class);
        assertFalse(new SessionManager(home).isLoggedIn());
        // Logout both clears the stored session and finishes the home, so the home is not left on
        // the back stack.
        assertTrue(home.isFinishing());
    }
}
