/*
 * Runs the home screen after login: a navigation drawer whose menu items each swap one fragment
 * into the container, plus a logout entry. onCreate checks the session and wires the toolbar
 * toggle to the drawer. On a fresh start it selects the first item itself, so the screen is not
 * empty. onNavigationItemSelected handles every later choice: it replaces the fragment, sets the
 * toolbar title from the item and closes the drawer. The list fragments shown here read the
 * session values from this activity's intent extras.
 */
package com.car.geni.genicargenicom.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.adapter.SQLiteHandler;
import com.car.geni.genicargenicom.adapter.SessionManager;

public class AccueilActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created in onCreate and used again when the logout item is chosen.
     */
    SessionManager session;
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accueil);

        session = new SessionManager(getApplicationContext());
        session.checkLogin();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle puts the drawer icon on the toolbar and opens or closes the drawer. Calling
        // syncState after adding it as a listener makes the icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.inflateMenu(R.menu.menu_drawer);
        navigationView.setNavigationItemSelectedListener(this);
        // This runs only on a fresh start. After a recreation the fragment manager restores the
        // shown fragment itself, and selecting again would replace it.
        if (savedInstanceState == null) {
            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chiffre));
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each selection builds a new fragment instance, so a ListeFragment subclass downloads its
        // data again every time its item is tapped.
        int id = item.getItemId();
        Fragment fragment = null;
        if (id == R.id.nav_chiffre) {
            fragment = new ChiffreFragment();
        } else if (id == R.id.nav_creer_contrat) {
            fragment = new CreerContratFragment();
        } else if (id == R.id.nav_contrats) {
            fragment = new ContratsFragment();
        } else if (id == R.id.nav_reservations) {
            fragment = new ReservationFragment();
        } else if (id == R.id.nav_vehicules) {
            fragment = new VehiculesFragment();
        } else if (id == R.id.nav_clients) {
            fragment = new CltsFragment();
        } else if (id == R.id.nav_factures) {
            fragment = new FacturationsFragment();
        } else if (id == R.id.nav_compte) {
            fragment = new FacturesFragment();
        } else if (id == R.id.nav_interventions) {
            fragment = new InterventionsFragment();
        } else if (id == R.id.nav_gps) {
            fragment = new ClientsFragment();
        } else if (id == R.id.nav_logout) {
            // Logout clears the local client table, ends the session and closes this activity. It
            // returns early so no fragment transaction runs afterwards.
            new SQLiteHandler(getApplicationContext()).deleteClients();
            session.logoutUser();
            finish();
            return true;
        }
        // replace drops whichever fragment was in the container before.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        getSupportActionBar().setTitle(item.getTitle());
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
