/*
 * Runs the vehicle screens against the back end. A new vehicle is created from the list's FAB,
 * found as the list's fourth row with its details, then modified, with an empty plate refused
 * first. The other test shows that with the server out of reach, neither the creation nor the
 * modification form reports success or opens a screen.
 */
package com.car.geni.genicargenicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.car.geni.genicargenicom.activity.AccueilActivity;
import com.car.geni.genicargenicom.activity.CreerVehicule;
import com.car.geni.genicargenicom.activity.DetailsVehActivity;
import com.car.geni.genicargenicom.activity.ModifyVehicule;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VehiculesTest extends AppTest {

    /** The vehicles list's row, tapped: its details once loaded. */
    static DetailsVehActivity details(AccueilActivity home, int rows, int row, String color) {
        tap(list(open(home, R.id.nav_vehicules).getView(), rows), row, false);
        DetailsVehActivity details = next(DetailsVehActivity.class);
        // Waiting on the expected colour ties the helper to one version of the vehicle: Noir after
        // creation, Gris after the modification.
        waitFor("the details", () -> text(details, R.id.input_color).equals(color));
        return details;
    }

    @Test
    public void addAVehicleThenSeeAndModifyIt() {
        AccueilActivity home = home();
        View screen = open(home, R.id.nav_vehicules).getView();
        // Three vehicles exist before the test, the third with plate 11111-C-2, so the new one
        // becomes row index 3 of four.
        assertEquals("11111-C-2", text(list(screen, 3).getChildAt(2), R.id.matricule));
        screen.findViewById(R.id.fab).performClick();

        CreerVehicule form = next(CreerVehicule.class);
        type(form, R.id.input_matricule, "33333-E-4");
        type(form, R.id.input_modele, "Yaris");
        type(form, R.id.input_marque, "Toyota");
        type(form, R.id.in_date, "5-2-2025");
        type(form, R.id.input_coleur, "Noir");
        type(form, R.id.input_www, "WW-77");
        type(form, R.id.input_kilometrage, "5000");
        type(form, R.id.input_prixvehicule, "150000");
        type(form, R.id.input_prixlocation, "400");
        // The three picker fields are filled as plain text; Essence and Oui come back unchanged in
        // the details below.
        type(form, R.id.android_material_design_spinner1, "Essence");
        type(form, R.id.android_material_design_spinner2, "En parc");
        type(form, R.id.android_material_design_spinner3, "Oui");
        form.findViewById(R.id.btn_valider).performClick();
        // Validating starts CreerVehicule again, and that start is taken from the queue before the
        // toast is awaited.
        next(CreerVehicule.class);
        toast("La Vehicule a été crée avec Succés"); // once the server answered

        DetailsVehActivity details = details(home, 4, 3, "Noir");
        assertEquals("33333-E-4", text(details, R.id.input_matricule));
        assertEquals("Essence", text(details, R.id.input_typecarb));
        assertEquals("Oui", text(details, R.id.input_clim));
        assertEquals("5000", text(details, R.id.input_kilometrage));

        details.findViewById(R.id.btn_modifier).performClick();
        ModifyVehicule modify = next(ModifyVehicule.class);
        assertEquals("Toyota", text(modify, R.id.input_marque));
        type(modify, R.id.input_matricule, "");
        modify.findViewById(R.id.btn_valider).performClick();
        assertEquals("Remplir tous les Champs", ShadowToast.getTextOfLatestToast());
        // The empty plate is refused locally: the toast is there at once and no screen is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(modify, R.id.input_matricule, "33333-E-4");
        type(modify, R.id.input_coleur, "Gris");
        type(modify, R.id.input_kilometrage, "6000");
        type(modify, R.id.android_material_design_spinner2, "En circulation");
        modify.findViewById(R.id.btn_valider).performClick();
        toast("la vehicule a été modifiée avec Succés");

        details = details(next(AccueilActivity.class), 4, 3, "Gris"); // the home that opens keeps the session
        assertEquals("6000", text(details, R.id.input_kilometrage));
        assertEquals("Essence", text(details, R.id.input_typecarb));
        details.findViewById(R.id.btn_modifier).performClick();
        // The modification form, reopened from freshly loaded details, shows the state saved
        // above.
        assertEquals("En circulation", text(next(ModifyVehicule.class), R.id.android_material_design_spinner2));
    }

    @Test
    public void noSuccessShownWhenTheServerCannotBeReached() {
        AccueilActivity home = home();
        details(home, 3, 0, "Blanc").findViewById(R.id.btn_modifier).performClick();
        ModifyVehicule modify = next(ModifyVehicule.class);
        // Both forms stay open at once: the modify form of row 0 (colour Blanc) and a creation
        // form from the home's FAB, so the one unreachable server fails both.
        home.findViewById(R.id.fab).performClick();
        CreerVehicule form = next(CreerVehicule.class);
        type(form, R.id.input_matricule, "33333-E-4");
        type(form, R.id.input_modele, "Yaris");
        type(form, R.id.android_material_design_spinner2, "En parc");
        System.setProperty("https.proxyPort", "1"); // connection refused

        form.findViewById(R.id.btn_valider).performClick();
        toast("La Vehicule n'a pas été crée");
        modify.findViewById(R.id.btn_valider).performClick();
        toast("la vehicule n'a pas été modifiée");
        // Neither failure may start a screen, unlike a successful creation, which starts
        // CreerVehicule again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Waits for the latest toast rather than reading it once, since success or failure shows only
     * after the request ends.
     */
    static void toast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
