/*
 * Exercises contracts end to end: the form as a drawer screen and as its own activity, the refusal
 * of an incomplete form, the new row in the list, its details with the derived day count, total
 * and remainder, an edit that recomputes them, and the failures when the server is unreachable.
 * fill is shared with FacturesTest; only the contract number varies.
 */
package com.car.geni.genicargenicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.car.geni.genicargenicom.activity.AccueilActivity;
import com.car.geni.genicargenicom.activity.DetailsContActivity;
import com.car.geni.genicargenicom.activity.MainActivity;
import com.car.geni.genicargenicom.activity.ModifyContrat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ContratsTest extends AppTest {

    /** Fills the contract form once its client and vehicle pickers are loaded. */
    static void fill(View form, String num) {
        AutoCompleteTextView client = (AutoCompleteTextView) form.findViewById(R.id.android_material_design_spinner);
        AutoCompleteTextView vehicule = (AutoCompleteTextView) form.findViewById(R.id.android_material_design_spinner1);
        vehicule.requestFocus(); // a tap on each picker before its list is there
        client.requestFocus();
        // The focus calls come first in the && chain, so every poll taps both pickers again before
        // counting. All of the data file's two clients and three vehicles must be listed.
        waitFor("the pickers", () -> vehicule.requestFocus() && client.requestFocus() // tapped again
                && client.getAdapter().getCount() == 2 && vehicule.getAdapter().getCount() == 3);
        client.setText("Bennani Sara", false); // as a pick in the drop-down list leaves it
        vehicule.setText("11111-C-2", false);
        // From here on each field is set directly; an empty num lets a caller check the form's
        // refusal.
        type(form, R.id.android_material_design_spinnerpaiement, "Virement");
        type(form, R.id.input_numcontrat, num);
        type(form, R.id.input_prixjour, "400");
        type(form, R.id.input_avance, "100");
        type(form, R.id.input_garantie, "2000");
        type(form, R.id.input_kmdepart, "30000");
        // The dates span five days at 400 a day, which the details turn into a total of 2000 and,
        // after the 100 advance, a remainder of 1900.
        type(form, R.id.in_date, "1-12-2026");
        type(form, R.id.in_dateproch, "6-12-2026");
        type(form, R.id.input_lieulivraison, "Aéroport");
        type(form, R.id.input_lieurecuperation, "Agence");
    }

    @Test
    public void createListDetailAndModifyAContract() {
        View form = open(home(), R.id.nav_creer_contrat).getView();
        fill(form, "");
        form.findViewById(R.id.btn_valider).performClick();
        assertEquals("Remplir tous les Champs", ShadowToast.getTextOfLatestToast());
        // The refusal starts no screen, so nothing is queued for next to find.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(form, R.id.input_numcontrat, "C-100");
        form.findViewById(R.id.btn_valider).performClick();
        waitFor("the answer", () -> "Le Contrat a été crée avec Succés".equals(ShadowToast.getTextOfLatestToast()));

        // The app returns to the home screen. The list then holds the data file's four contracts
        // plus the new one in its fifth row.
        RecyclerView contrats = list(open(next(AccueilActivity.class), R.id.nav_contrats).getView(), 5);
        View row = contrats.getChildAt(4);
        assertEquals("Bennani Sara", text(row, R.id.client));
        assertEquals("11111-C-2", text(row, R.id.vehicule));
        // The odometre column shows the kmdepart value with a km suffix.
        assertEquals("30000 km", text(row, R.id.odometre));

        tap(contrats, 4, false);
        DetailsContActivity details = next(DetailsContActivity.class);
        // Details load asynchronously, so the wait is on the total before the other fields are
        // read.
        waitFor("the details", () -> text(details, R.id.input_prixtotal).equals("2000"));
        assertEquals("5", text(details, R.id.input_nbrjour));
        assertEquals("1900", text(details, R.id.input_reste));
        assertEquals("Virement", text(details, R.id.input_typepaiement));

        details.findViewById(R.id.btn_modifier).performClick();
        ModifyContrat modify = next(ModifyContrat.class);
        assertEquals("C-100", text(modify, R.id.input_numcontrat));
        AutoCompleteTextView client = (AutoCompleteTextView) modify.findViewById(R.id.android_material_design_spinner);
        // The edit is made only once the form's client list has loaded.
        waitFor("the pickers", () -> client.getAdapter().getCount() == 2);
        type(modify, R.id.input_prixjour, "500");
        type(modify, R.id.in_dateproch, "4-12-2026");
        modify.findViewById(R.id.btn_valider).performClick();

        DetailsContActivity after = next(DetailsContActivity.class);
        // Ending two days earlier at 500 a day gives three days and a total of 1500, then 1400
        // once the unchanged 100 advance is taken off.
        waitFor("the new details", () -> text(after, R.id.input_prixtotal).equals("1500"));
        assertEquals("3", text(after, R.id.input_nbrjour));
        assertEquals("1400", text(after, R.id.input_reste));
        // The client survives the edit even though it was not retyped.
        assertEquals("Bennani Sara", text(after, R.id.input_clientcontrat));

        System.setProperty("https.proxyPort", "1"); // the server out of reach
        after.findViewById(R.id.btn_modifier).performClick();
        ModifyContrat offline = next(ModifyContrat.class);
        // With the server unreachable, the edit form warns on opening as its loads fail, and it
        // then refuses the change.
        waitFor("the warning", () -> "Vérifier Votre Connexion Internet".equals(ShadowToast.getTextOfLatestToast()));
        offline.findViewById(R.id.btn_valider).performClick();
        waitFor("the refusal", () -> "Le Contrat n'a pas été modifié".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listButtonOpensTheFormAsAnActivity() {
        View screen = open(home(), R.id.nav_contrats).getView();
        list(screen, 4);
        screen.findViewById(R.id.fab).performClick();
        MainActivity form = next(MainActivity.class);
        // The activity's form is filled through its window's root view, where fill finds the same
        // ids.
        fill(form.getWindow().getDecorView(), "");
        form.findViewById(R.id.btn_valider).performClick();
        assertEquals("Remplir tous les Champs", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(form, R.id.input_numcontrat, "C-101");
        form.findViewById(R.id.btn_valider).performClick();
        waitFor("the answer", () -> "Le Contrat a été crée avec Succés".equals(ShadowToast.getTextOfLatestToast()));
        list(open(next(AccueilActivity.class), R.id.nav_contrats).getView(), 5);

        System.setProperty("https.proxyPort", "1"); // the server out of reach
        // The same form, still open after its success, is submitted again and this time reports
        // the creation as failed.
        form.findViewById(R.id.btn_valider).performClick();
        waitFor("the refusal", () -> "Le Contrat n'a pas été crée".equals(ShadowToast.getTextOfLatestToast()));
    }
}
