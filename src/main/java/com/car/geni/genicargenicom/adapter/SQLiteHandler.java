/*
 * Stores client records in a local SQLite database named genicar, in a single clients table whose
 * columns are all text. SQLiteOpenHelper calls onCreate the first time the database is opened and
 * onUpgrade when the version constant rises. addClient inserts one row, getClientDetails reads
 * back the first row as a map, and deleteClients empties the table. Each of these opens the
 * database and closes it again before returning.
 */
package com.car.geni.genicargenicom.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class SQLiteHandler extends SQLiteOpenHelper{

    private static final String TAG = SQLiteHandler.class.getSimpleName();

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "genicar";

    // Clients table name
    private static final String TABLE_CLIENTS = "clients";

    // Clients table column names
    private static final String KEY_ID = "id";
    private static final String KEY_NOM = "Nom";
    private static final String KEY_CIN = "Cin";
    private static final String KEY_SOCIETE = "Societe";
    private static final String KEY_EMAIL = "Email";
    private static final String KEY_ADRESSE = "Adresse";
    private static final String KEY_PERMIS = "Permis";
    private static final String KEY_PHONE = "Phone";
    private static final String KEY_CREATED_AT = "created_at";

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns run id, Cin, Nom, Phone, Societe, Email, Adresse, Permis, and getClientDetails
        // reads by these positions, so reordering columns means changing its indexes too. There is
        // no primary key or unique constraint, so the same id can be stored more than once.
        String CREATE_CLIENTS_TABLE = "CREATE TABLE " + TABLE_CLIENTS + "("
                + KEY_ID + " TEXT," + KEY_CIN + " TEXT,"
                + KEY_NOM + " TEXT," + KEY_PHONE + " TEXT," + KEY_SOCIETE + " TEXT," + KEY_EMAIL + " TEXT ,"
                + KEY_ADRESSE + " TEXT," + KEY_PERMIS + " TEXT" + ")";
        db.execSQL(CREATE_CLIENTS_TABLE);
        Log.d(TAG, "Database tables created");
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CLIENTS);

        // Recreating right after the drop leaves an empty table with the current schema, so stored
        // clients are lost on upgrade.
        onCreate(db);
    }

    /**
     * Storing client details in database
     * */
    public void addClient(String id,String nom, String email, String cin,String societe,
                         String adresse,String phone,String permis) {
        SQLiteDatabase db = this.getWritableDatabase();


        // ContentValues is keyed by column name, so the put order here does not matter, unlike the
        // cursor indexes used when reading.
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_NOM, nom); // nom Name
        values.put(KEY_EMAIL, email); // Email
        values.put(KEY_CIN, cin); // cin
        values.put(KEY_SOCIETE, societe); // societe
        values.put(KEY_ADRESSE, adresse); // adresse
        values.put(KEY_PHONE, phone); // phone
        values.put(KEY_PERMIS, permis); // permis
        // Inserting Row
        db.insert(TABLE_CLIENTS, null, values);
        db.close(); // Closing database connection

        Log.d(TAG, "New Clients inserted into sqlite: " + id);
    }

    /**
     * Getting client data from database
     * */
    public HashMap<String, String> getClientDetails() {
        HashMap<String, String> client = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_CLIENTS;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        cursor.moveToFirst();
        // An empty table leaves the map empty rather than filled with null values; with several
        // rows only the first row the query returns is read.
        if (cursor.getCount() > 0) {
            // Indexes follow the CREATE TABLE order, e.g. index 2 is Nom and index 7 is Permis;
            // index 0, the id, is not copied.
            client.put("nom", cursor.getString(2));
            client.put("cin", cursor.getString(1));
            client.put("societe", cursor.getString(4));
            client.put("adresse", cursor.getString(6));
            client.put("email", cursor.getString(5));
            client.put("phone", cursor.getString(3));
            client.put("permis", cursor.getString(7));
        }
        cursor.close();
        db.close();
        // return client
        Log.d(TAG, "Fetching user from Sqlite: " + client.toString());

        return client;
    }

    /**
     * Delete all rows of the clients table
     * */
    public void deleteClients() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete(TABLE_CLIENTS, null, null);
        // Rows are removed but the table stays, so addClient can insert again without recreating
        // the schema.
        db.close();

        Log.d(TAG, "Deleted all user info from sqlite");
    }

}
