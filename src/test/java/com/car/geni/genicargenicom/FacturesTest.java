/*
 * Checks the invoices and the account screen: a new contract's invoice in the list and its
 * computed details, the profile and interventions loaded for the signed-in account, and screens
 * left while their loads hang, where only the last one may report a failure.
 */
package com.car.geni.genicargenicom;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.car.geni.genicargenicom.activity.AccueilActivity;
import com.car.geni.genicargenicom.activity.DetailsFacActivity;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FacturesTest extends AppTest {

    @Test
    public void aNewContractGivesAnInvoiceWithItsTotal() {
        View form = open(home(), R.id.nav_creer_contrat).getView();
        ContratsTest.fill(form, "C-100");
        form.findViewById(R.id.btn_valider).performClick();

        RecyclerView factures = list(open(next(AccueilActivity.class), R.id.nav_factures).getView(), 5);
        // The invoice number is the contract number with a FAC- prefix.
        assertEquals("FAC-C-100", text(factures.getChildAt(4), R.id.num));
        assertEquals("Bennani Sara", text(factures.getChildAt(4), R.id.client));
        tap(factures, 4, false);

        DetailsFacActivity details = next(DetailsFacActivity.class);
        // Five days at 400 give 2000; with a tva of 20 the total is 2400.
        waitFor("the invoice", () -> text(details, R.id.input_total).equals("2400"));
        assertEquals("FAC-C-100", text(details, R.id.input_numfct));
        assertEquals("400", text(details, R.id.input_prixfct));
        assertEquals("5", text(details, R.id.input_nbrjr));
        assertEquals("20", text(details, R.id.input_tva));
        assertEquals("11111-C-2", text(details, R.id.input_vehiculefct));
        // The invoice date is the contract's start date as typed in fill.
        assertEquals("1-12-2026", text(details, R.id.input_datefct));
    }

    @Test
    public void theAccountAndItsOwnInterventions() {
        AccueilActivity home = home();
        View compte = open(home, R.id.nav_compte).getView();
        // Only the company field is awaited; the rest are read right after it.
        waitFor("the profile", () -> text(compte, R.id.input_societesubuser).equals("Geni Location"));
        assertEquals("RC-48213", text(compte, R.id.input_registre));
        assertEquals("contact@geni-location.example", text(compte, R.id.input_emailsubuser));
        assertEquals("0522000000", text(compte, R.id.input_telesubuser));
        assertEquals("agence", text(compte, R.id.input_username));
        assertEquals("12-1-2024", text(compte, R.id.input_adressesubuser));

        // The account's two interventions are listed in this order.
        RecyclerView interventions = list(open(home, R.id.nav_interventions).getView(), 2);
        assertEquals("Vidange", text(interventions.getChildAt(0), R.id.type));
        assertEquals("12345-A-6", text(interventions.getChildAt(0), R.id.vehicule));
        assertEquals("Pneus", text(interventions.getChildAt(1), R.id.type));
    }

    @Test
    public void leavingTheAccountAndAListWhileTheirLoadsFail() throws IOException {
        AccueilActivity home = home();
        try (ServerSocket network = slowNetwork()) {
            open(home, R.id.nav_compte);
            open(home, R.id.nav_interventions);
            // While the socket stays open, the account and interventions screens are each replaced
            // before their loads can end.
            open(home, R.id.nav_factures); // each list left before its load ends
        }
        waitFor("the invoices' failure", () -> "Vérifier Votre Connexion Internet".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one toast in the whole test: the two screens already left stay silent when their
        // loads fail, and only the invoice list reports its failure.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
