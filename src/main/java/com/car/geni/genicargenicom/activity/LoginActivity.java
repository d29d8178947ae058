/*
 * Signs the user in and opens the home screen. If a session already exists, onCreate forwards
 * straight to AccueilActivity with the stored values. Otherwise the button starts LoginTask, which
 * posts the credentials through JSONParser. When success is 1, the task stores the six returned
 * values in the session and passes them on as intent extras, which ListeFragment later reads.
 */
package com.car.geni.genicargenicom.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.adapter.LoginURL;
import com.car.geni.genicargenicom.adapter.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText usernametxt, passwordtxt;
    private Button btnLogin;
    JSONParser jsonParser = new JSONParser();
    SessionManager session;

    private static final String TAG_SUCCESS = "success";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        session = new SessionManager(getApplicationContext());
        // Returns before the views are looked up, because this activity finishes immediately.
        if (session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();
            openAccueil(user.get(SessionManager.KEY_USER), user.get(SessionManager.KEY_GIS), user.get(SessionManager.KEY_IDUSER),
                    user.get(SessionManager.KEY_COUNT), user.get(SessionManager.KEY_ACCOUNT), user.get(SessionManager.KEY_COUNTCONTRAT));
            return;
        }

        usernametxt = (EditText) findViewById(R.id.input_username);
        passwordtxt = (EditText) findViewById(R.id.input_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is checked after trimming, but the password as typed, so a password
                // made only of spaces is still sent.
                if (!usernametxt.getText().toString().trim().isEmpty() && !passwordtxt.getText().toString().isEmpty()) {
                    new LoginTask().execute();
                } else {
                    Toast.makeText(LoginActivity.this, "Remplir tous les Champs", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * These fields are set when the task is constructed in the click handler on the UI thread, so
     * doInBackground never reads the views.
     */
    class LoginTask extends AsyncTask<String, String, JSONObject> {
        String username = usernametxt.getText().toString().trim();
        String password = passwordtxt.getText().toString();

        @Override
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("password", password));
            // makeHttpRequest returns null on any network or parse error.
            return jsonParser.makeHttpRequest(LoginURL.URL_LOGIN, "POST", params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                // A null json from a failed request throws NullPointerException here, and a
                // missing key throws JSONException; both end in the connection toast. Any success
                // value other than 1 is reported as wrong credentials.
                if (json.getInt(TAG_SUCCESS) == 1) {
                    // The session is saved before navigating, so a later start skips the login
                    // form.
                    session.createLoginSession(json.getString("user"), json.getString("gis"), json.getString("iduser"),
                            json.getString("count"), json.getString("account"), json.getString("countcontart"));
                    openAccueil(json.getString("user"), json.getString("gis"), json.getString("iduser"),
                            json.getString("count"), json.getString("account"), json.getString("countcontart"));
                } else {
                    Toast.makeText(LoginActivity.this, "Nom d'utilisateur ou mot de passe incorrect", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException | NullPointerException e) {
                Toast.makeText(LoginActivity.this, "Vérifier Votre Connexion Internet", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void openAccueil(String user, String gis, String iduser, String count, String account, String countcontart) {
        Intent i = new Intent(LoginActivity.this, AccueilActivity.class);
        i.putExtra("user", user);
        i.putExtra("gis", gis);
        i.putExtra("iduser", iduser);
        i.putExtra("count", count);
        i.putExtra("account", account);
        i.putExtra("countcontart", countcontart);
        startActivity(i);
        // finish removes the login screen from the back stack, so Back from the home screen does
        // not return here.
        finish();
    }
}
