/*
 * Covers the client screens: adding a client through the form, its copy kept in the local SQLite
 * store until logout, a creation that never reaches the server, and the list's search by name.
 * Refusal, success and failure are each read from the latest toast, and the stored copy through
 * SQLiteHandler.getClientDetails.
 */
package com.car.geni.genicargenicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.car.geni.genicargenicom.activity.AccueilActivity;
import com.car.geni.genicargenicom.activity.LoginActivity;
import com.car.geni.genicargenicom.activity.MainActivity1;
import com.car.geni.genicargenicom.adapter.SQLiteHandler;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CltsTest extends AppTest {

    @Test
    public void addAClientKeptAlsoInSQLiteUntilLogout() {
        AccueilActivity home = home();
        View screen = open(home, R.id.nav_clients).getView();
        list(screen, 2);
        screen.findViewById(R.id.fab).performClick();

        MainActivity1 form = next(MainActivity1.class);
        type(form, R.id.input_societeclient, "Chraibi SARL");
        type(form, R.id.input_nomclient, "Chraibi Youssef");
        type(form, R.id.input_teleclient, "0661000000");
        type(form, R.id.input_emailclient, "y.chraibi@mail.example");
        type(form, R.id.input_permisclient, "P-1003");
        type(form, R.id.input_clientville, "Tanger");
        type(form, R.id.input_clientadresse, "12 rue de Fès");
        type(form, R.id.in_date, "4-4-1990");
        type(form, R.id.in_dateproch, "1-9-2012");
        form.findViewById(R.id.btn_valider).performClick();
        // Every field but cin is filled, and the form refuses without starting any screen.
        assertEquals("Remplir tous les Champs", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(form, R.id.input_cinclient, "AB998877");
        form.findViewById(R.id.btn_valider).performClick();
        waitFor("the answer", () -> "Le Client a été crée avec Succés".equals(ShadowToast.getTextOfLatestToast()));
        // After success the form starts itself again. That start must be consumed here, or the
        // later next(LoginActivity.class) would find it and fail.
        next(MainActivity1.class);

        // The stored copy is read through a new handler on the same context, keyed by column names
        // such as nom and cin.
        HashMap<String, String> kept = new SQLiteHandler(home).getClientDetails();
        assertEquals("Chraibi Youssef", kept.get("nom"));
        assertEquals("AB998877", kept.get("cin"));
        assertEquals("Chraibi SARL", kept.get("societe"));
        assertEquals("12 rue de Fès", kept.get("adresse"));
        assertEquals("y.chraibi@mail.example", kept.get("email"));
        assertEquals("0661000000", kept.get("phone"));
        assertEquals("P-1003", kept.get("permis"));

        // Reopening the screen reloads the list, which now has the new client as its third and
        // last row.
        RecyclerView clients = list(open(home, R.id.nav_clients).getView(), 3);
        assertEquals("Chraibi Youssef", text(clients.getChildAt(2), R.id.nom));
        assertEquals("Tanger", text(clients.getChildAt(2), R.id.ville));

        open(home, R.id.nav_logout);
        next(LoginActivity.class);
        // Logout clears the stored client details, so the map comes back empty.
        assertTrue(new SQLiteHandler(home).getClientDetails().isEmpty());
    }

    @Test
    public void aClientTheServerNeverGotIsNotShownAsCreated() {
        AccueilActivity home = home();
        View screen = open(home, R.id.nav_clients).getView();
        list(screen, 2);
        screen.findViewById(R.id.fab).performClick();

        MainActivity1 form = next(MainActivity1.class);
        type(form, R.id.input_nomclient, "Chraibi Youssef");
        // Only nom, cin and permis are filled, yet the request goes out, so these fields are
        // enough to pass the form's check.
        type(form, R.id.input_cinclient, "AB998877");
        type(form, R.id.input_permisclient, "P-1003");
        // Pointing the HTTPS proxy at port 1 leaves the server out of reach for the rest of this
        // test.
        System.setProperty("https.proxyPort", "1");
        form.findViewById(R.id.btn_valider).performClick();
        waitFor("the failure", () -> "Le Client n'a pas été crée".equals(ShadowToast.getTextOfLatestToast()));
        // A failed creation must not leave a stored copy behind.
        assertTrue(new SQLiteHandler(home).getClientDetails().isEmpty());
    }

    @Test
    public void searchFiltersTheClientsByName() {
        AccueilActivity home = home();
        RecyclerView clients = list(open(home, R.id.nav_clients).getView(), 2);
        SearchView search = (SearchView) MenuItemCompat.getActionView(
                ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search));
        // The lower-case query matches the capitalised name, so the filter ignores case. It runs
        // on the query text without a submit, and the count is read at once, with no wait.
        search.setQuery("benn", false);
        assertEquals(1, clients.getAdapter().getItemCount());
        // The filtered list is laid out again before its first row is read.
        show(clients);
        assertEquals("Bennani Sara", text(clients.getChildAt(0), R.id.nom));
        search.setQuery("", false);
        assertEquals(2, clients.getAdapter().getItemCount());
    }
}
