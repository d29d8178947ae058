/*
 * Exercises the reservations screen end to end. The creation form refuses incomplete input with a
 * toast and reports a failed request, then creates a reservation that shows as the list's second
 * row and in its details. Two smaller tests check the toast for a user with no reservations, and
 * that leaving the screen while it loads does no harm.
 */
package com.car.geni.genicargenicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.car.geni.genicargenicom.activity.AccueilActivity;
import com.car.geni.genicargenicom.activity.CreerReservation;
import com.car.geni.genicargenicom.activity.DetailsResActivity;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ReservationsTest extends AppTest {

    @Test
    public void createAReservationThenFindItAndItsDetails() {
        View screen = open(home(), R.id.nav_reservations).getView();
        assertEquals("Validée", text(list(screen, 1).getChildAt(0), R.id.etat));
        screen.findViewById(R.id.fab).performClick();

        // The form is built from the intent the FAB started, through a controller rather than
        // next(), so the test can later drive its lifecycle by hand.
        ActivityController<CreerReservation> controller = Robolectric.buildActivity(CreerReservation.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        CreerReservation form = controller.get();
        AutoCompleteTextView client = (AutoCompleteTextView) form.findViewById(R.id.android_material_design_spinner22);
        AutoCompleteTextView vehicule = (AutoCompleteTextView) form.findViewById(R.id.android_material_design_spinner11);
        // The pickers load asynchronously: two clients and three vehicles are expected before
        // anything is typed.
        waitFor("the pickers", () -> client.getAdapter().getCount() == 2 && vehicule.getAdapter().getCount() == 3);
        controller.pause().stop().restart().resume(); // back from another screen: the pickers load again
        vehicule.setText("12345-A-6", false);
        type(form, R.id.android_material_design_spinnerpaiement, "En Cours");
        type(form, R.id.in_date, "20-12-2026");
        type(form, R.id.in_dateproch, "24-12-2026");
        form.findViewById(R.id.btn_valider).performClick();
        assertEquals("Remplir tous les Champs", ShadowToast.getTextOfLatestToast());
        // The client was left empty, so validation stops before any request and no screen opens.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        client.setText("Alaoui Karim", false);
        type(form, R.id.android_material_design_spinnerpaiement, "");
        form.findViewById(R.id.btn_valider).performClick();
        assertEquals("Remplir tous les Champs", ShadowToast.getTextOfLatestToast());
        // Counting toasts shows this second refusal is a new toast, not the first one still being
        // read.
        assertEquals(2, ShadowToast.shownToastCount());

        type(form, R.id.android_material_design_spinnerpaiement, "En Cours");
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1"); // the back end out of reach
        form.findViewById(R.id.btn_valider).performClick();
        waitFor("the failure", () -> "La reservation n'a pas été crée".equals(ShadowToast.getTextOfLatestToast()));
        // The port is restored before the retry, so the same unchanged form now succeeds.
        System.setProperty("https.proxyPort", port);
        form.findViewById(R.id.btn_valider).performClick();
        waitFor("the success", () -> "La reservation a été crée avec Succés".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView reservations = list(open(next(AccueilActivity.class), R.id.nav_reservations).getView(), 2);
        // The counts are still 2 and 3 after the pickers reloaded on resume, so the reload
        // replaced their entries rather than adding to them.
        assertEquals(2, client.getAdapter().getCount());
        assertEquals(3, vehicule.getAdapter().getCount());
        assertEquals("En Cours", text(reservations.getChildAt(1), R.id.etat));
        assertEquals("Alaoui Karim", text(reservations.getChildAt(1), R.id.client));

        tap(reservations, 1, false);
        DetailsResActivity details = next(DetailsResActivity.class);
        waitFor("the details", () -> text(details, R.id.input_client).equals("Alaoui Karim"));
        assertEquals("12345-A-6", text(details, R.id.input_vehicule));
        assertEquals("20-12-2026", text(details, R.id.input_datedebut));
        assertEquals("24-12-2026", text(details, R.id.input_datefin));
        assertEquals("En Cours", text(details, R.id.input_etat));
    }

    @Test
    public void aSubUserWithoutReservationsIsTold() {
        // The sub-user vide has no reservations, which the screen reports with a toast instead of
        // a list.
        open(signIn(start(), "vide", "secret2"), R.id.nav_reservations);
        waitFor("the Toast", () -> "Aucune Réservation Pour l'Instant".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingTheReservationsBeforeTheyLoadCrashesNothing() throws IOException {
        AccueilActivity home = home();
        // Both screens start loading while the slow network is open. Once it closes, the requests
        // end after the reservations fragment was already replaced. The test needs that late
        // answer to crash nothing while the interventions still show their failure toast.
        try (ServerSocket network = slowNetwork()) {
            open(home, R.id.nav_reservations);
            open(home, R.id.nav_interventions);
        }
        waitFor("the interventions' failure", () -> "Vérifier Votre Connexion Internet".equals(ShadowToast.getTextOfLatestToast()));
    }
}
