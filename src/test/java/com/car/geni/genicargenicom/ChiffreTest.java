/*
 * Drives the home screen's revenue bar chart through several cases: totals per vehicle at first
 * load, for a chosen period, for one chosen vehicle and for an empty period, then another
 * account's single bar, and a chart left while its load hangs. assertBars spots each reload by a
 * new BarData object and reads the bar labels through the x-axis formatter.
 */
package com.car.geni.genicargenicom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;

import com.car.geni.genicargenicom.activity.AccueilActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChiffreTest extends AppTest {

    /** Waits for the chart's next data and checks each bar's label and value. */
    static void assertBars(BarChart chart, BarData before, String... bars) {
        // Waiting on identity rather than content means a caller passes the data it read before
        // the change; null accepts any loaded data.
        waitFor("the chart", () -> chart.getData() != null && chart.getData() != before);
        BarDataSet set = chart.getData().getDataSetByIndex(0);
        XAxis x = chart.getXAxis();
        // bars holds label and value pairs, so four strings mean two bars and none means an empty
        // chart; values must match exactly.
        assertEquals(bars.length / 2, set.getEntryCount());
        for (int i = 0; i < set.getEntryCount(); i++) {
            assertEquals(bars[2 * i], x.getValueFormatter().getFormattedValue(set.getEntryForIndex(i).getX(), x));
            assertEquals(Float.parseFloat(bars[2 * i + 1]), set.getEntryForIndex(i).getY(), 0);
        }
    }

    /** Chooses a period in the custom_date_picker dialog: from `from` days ago to `to` days ago. */
    static void period(AccueilActivity home, int from, int to) {
        shadowOf(home).clickMenuItem(R.id.action_date_chiffre);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        for (int[] picker : new int[][]{{R.id.dpStartDate, from}, {R.id.dpEndDate, to}}) {
            // A fresh calendar for each picker keeps the two offsets from adding up: period(home,
            // 12, 0) gives twelve days ago to today.
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, -picker[1]);
            ((DatePicker) dialog.findViewById(picker[0])).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void revenuePerVehicleForThe30DaysAPeriodAndOneVehicle() {
        AccueilActivity home = home();
        View screen = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        BarChart chart = (BarChart) screen.findViewById(R.id.bar_chart);
        // 1200 plus 1000 make the 2200.0 dhs sum.
        assertBars(chart, null, "12345-A-6", "1200", "67890-B-1", "1000");
        assertEquals("2200.0 dhs", text(screen, R.id.txtsum));

        // Kept so that the next assertBars waits for the reload instead of matching the old chart.
        BarData last = chart.getData();
        period(home, 12, 0);
        // The shorter period cuts only the first vehicle's bar, so the sum becomes 600 plus 1000.
        assertBars(chart, last, "12345-A-6", "600", "67890-B-1", "1000");
        assertEquals("1600.0 dhs", text(screen, R.id.txtsum));

        last = chart.getData();
        shadowOf(home).clickMenuItem(R.id.action_slect_car);
        // Item 1 is the second entry of the list, the vehicle whose bar alone remains.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertBars(chart, last, "67890-B-1", "1000");
        assertEquals("1000.0 dhs", text(screen, R.id.txtsum));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvResult).getVisibility());
        assertEquals("67890-B-1", text(screen, R.id.tvResult));

        last = chart.getData();
        period(home, 45, 35);
        assertBars(chart, last);
        assertEquals("No data to show", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSingleBarIsNamedAfterItsVehicle() {
        // This other account of the data file has one client and one vehicle, so each picker must
        // list exactly one entry.
        View form = open(signIn(start(), "vide", "secret2"), R.id.nav_creer_contrat).getView();
        AutoCompleteTextView client = (AutoCompleteTextView) form.findViewById(R.id.android_material_design_spinner);
        AutoCompleteTextView vehicule = (AutoCompleteTextView) form.findViewById(R.id.android_material_design_spinner1);
        waitFor("the pickers", () -> client.getAdapter().getCount() == 1 && vehicule.getAdapter().getCount() == 1);
        client.setText("Tazi Omar", false);
        vehicule.setText("22222-D-9", false);
        type(form, R.id.android_material_design_spinnerpaiement, "Espece");
        type(form, R.id.input_numcontrat, "V-1");
        type(form, R.id.input_prixjour, "180");
        DateTimeFormatter day = DateTimeFormatter.ofPattern("d-M-yyyy");
        type(form, R.id.in_date, LocalDate.now().minusDays(4).format(day));
        type(form, R.id.in_dateproch, LocalDate.now().minusDays(2).format(day));
        form.findViewById(R.id.btn_valider).performClick();
        // Four days ago to two days ago at 180 a day gives a single bar of 360.
        assertBars((BarChart) next(AccueilActivity.class).findViewById(R.id.bar_chart), null, "22222-D-9", "360");
    }

    @Test
    public void leavingBeforeTheChartHasLoaded() throws IOException {
        AccueilActivity home = home();
        // With the socket open, the period's reload hangs, and the drawer replaces the chart's
        // screen before that load can end.
        try (ServerSocket network = slowNetwork()) {
            period(home, 12, 0);
            open(home, R.id.nav_interventions);
        }
        // Closing the socket fails both loads. The wait passes only if the chart's late failure,
        // with its screen gone, does not throw on the main looper first.
        waitFor("the interventions' failure", () -> "Vérifier Votre Connexion Internet".equals(ShadowToast.getTextOfLatestToast()));
    }
}
