/*
 * Checks the GPS list reached from the drawer: two rows with a plate, a number and a state icon. A
 * tap without the flag on the second row opens a map whose fields name that vehicle, and a flagged
 * tap on the first row opens details filled asynchronously from its last position.
 */
package com.car.geni.genicargenicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.car.geni.genicargenicom.activity.AccueilActivity;
import com.car.geni.genicargenicom.activity.DetailsCltActivity;
import com.car.geni.genicargenicom.activity.MapsVehiculeActivity;

import org.junit.Test;

public class GpsTest extends AppTest {

    /**
     * Compares pixels rather than resource ids: the bitmap in the row's icon_etat view must equal
     * the given drawable decoded from the same resources. A drawable that is not a BitmapDrawable
     * ends the test with a ClassCastException.
     */
    static void assertIcon(View row, int icon) {
        ImageView etat = (ImageView) row.findViewById(R.id.icon_etat);
        assertTrue(((BitmapDrawable) etat.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(row.getResources(), icon)));
    }

    @Test
    public void lastPositionsThenTheMapAndTheDetails() {
        AccueilActivity home = home();
        RecyclerView positions = list(open(home, R.id.nav_gps).getView(), 2);
        assertEquals("12345-A-6", text(positions.getChildAt(0), R.id.nom));
        assertEquals("45210", text(positions.getChildAt(0), R.id.vitesse));
        assertIcon(positions.getChildAt(0), R.drawable.icon_parked);
        assertEquals("67890-B-1", text(positions.getChildAt(1), R.id.nom));
        assertIcon(positions.getChildAt(1), R.drawable.icon_moving);

        tap(positions, 1, false);
        MapsVehiculeActivity map = next(MapsVehiculeActivity.class);
        ViewGroup mapView = (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        mapView.getChildAt(0).performClick();
        assertEquals("Vehicule : 67890-B-1", text(mapView, R.id.matriculegps));
        // Only the time and a four-digit year are fixed; day and month may have any number of
        // digits.
        assertTrue(text(mapView, R.id.dategps).matches("Date : \\d+-\\d+-\\d{4} 09:40"));
        assertEquals("Etat : En Marche", text(mapView, R.id.statusgps));

        tap(positions, 0, true);
        DetailsCltActivity details = next(DetailsCltActivity.class);
        waitFor("the last position", () -> text(details, R.id.input_nom).equals("356000001"));
        assertEquals("0", text(details, R.id.input_cin));
        assertTrue(text(details, R.id.input_societe).endsWith(" 08:15"));
        assertEquals("45210", text(details, R.id.input_phone));
    }
}
