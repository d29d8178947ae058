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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ReservationsTest extends AppTest {

    @Test
    public void createAReservationThenFindItAndItsDetails() {
        View screen = open(home(), R.id.nav_reservations).getView();
        assertEquals("Validée", text(list(screen, 1).getChildAt(0), R.id.etat));
        screen.findViewById(R.id.fab).performClick();

        CreerReservation form = next(CreerReservation.class);
        AutoCompleteTextView client = (AutoCompleteTextView) form.findViewById(R.id.android_material_design_spinner22);
        AutoCompleteTextView vehicule = (AutoCompleteTextView) form.findViewById(R.id.android_material_design_spinner11);
        waitFor("the pickers", () -> client.getAdapter().getCount() == 2 && vehicule.getAdapter().getCount() == 3);
        vehicule.setText("12345-A-6", false);
        type(form, R.id.android_material_design_spinnerpaiement, "En Cours");
        type(form, R.id.in_date, "20-12-2026");
        type(form, R.id.in_dateproch, "24-12-2026");
        form.findViewById(R.id.btn_valider).performClick();
        assertEquals("Remplir tous les Champs", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        client.setText("Alaoui Karim", false);
        form.findViewById(R.id.btn_valider).performClick();
        assertEquals("La reservation a été crée avec Succés", ShadowToast.getTextOfLatestToast());
        RecyclerView reservations = list(open(next(AccueilActivity.class), R.id.nav_reservations).getView(), 2);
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
        open(signIn(start(), "vide", "secret2"), R.id.nav_reservations);
        waitFor("the Toast", () -> "Aucune Réservation Pour l'Instant".equals(ShadowToast.getTextOfLatestToast()));
    }
}
