/*
 * Shows a bar chart of money totals per vehicle, fetched from web services for the user id passed
 * in the host activity's intent. onCreateView sets up the chart and starts AsyncHttpTask, which
 * loads the totals for the chosen period and the vehicle list. The options menu opens either a
 * period picker, which stores dateDebut and dateFin and reruns AsyncHttpTask, or a vehicle
 * chooser, which stores matricule and runs AsyncHttpTaskByvehicule. Both tasks refill the shared
 * fields Yval1, xval1, xval2 and totalChiffre in the background, then rebuild the chart and total
 * label on the main thread. The vehicle chooser lists whatever AsyncHttpTask last put in listcar.
 */
package com.car.geni.genicargenicom.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.car.geni.genicargenicom.R;
import com.car.geni.genicargenicom.json.JSONArrayParser;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChiffreFragment extends Fragment {

    int NBFILES = 5;

    /**
     * Endpoints as used below: url returns the per-vehicle totals for a period, url_cars returns
     * the user's vehicle list, and url_cars1 returns the results for one registration.
     */
    static String url_cars = "https://apps.fleetstats.example/ws/vehicules.php";
    static String url_cars1 = "https://apps.fleetstats.example/ws/byvehicule.php";
    /**
     * Filled from a string-array resource in onCreateView.
     */
    String[] listItems;
    /**
     * Registrations offered by the vehicle chooser; AsyncHttpTask clears and refills it from a
     * background thread, so the chooser is empty until the first load has parsed its vehicle list.
     */
    List<String> listcar = new ArrayList<String>();
    TextView txtdate, txtsum;

    private Context context;

    static String url = "https://apps.fleetstats.example/ws/add.php";

    /**
     * JSON keys read from the responses; TAG_MATRICULE and TAG_id are also sent as request
     * parameter names.
     */
    private static final String TAG_CARS = "cars";
    private static final String TAG_VEHICULES = "vehicules";
    private static final String TAG_VEHICULE = "vehicule";
    private static final String TAG_CHIFFRES = "chiffres";
    private static final String TAG_MATRICULE = "matricule";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_SUM = "sum";
    private static final String TAG_id = "subUser_id";

    private String[] car = null;
    /**
     * Last parsed response arrays; each task reassigns the ones it uses on every run.
     */
    JSONArray chiffres = null;
    JSONArray chiffresCar = null;
    JSONArray cars = null;
    /**
     * makeHttpRequest results are read as JSONObject; a null result makes the following
     * getJSONArray call throw, which the tasks' catch blocks handle.
     */
    JSONParser jParser = new JSONParser();
    JSONArrayParser jParserArray = new JSONArrayParser();
    /**
     * Replaced with a new dialog in each task's onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog pDialog;

    private AlertDialog.Builder builder;

    /**
     * Set when the period picker is confirmed; months are stored 1-based, after adding one to the
     * DatePicker value.
     */
    private int startYear, startMonth, startDay;
    private int endYear, endMonth, endDay;

    /**
     * Built as day-month-year without zero padding, matching the d-M-yyyy display format; both
     * stay null until the period picker is first confirmed.
     */
    String dateDebut = null;
    String dateFin = null;

    /**
     * Read from the host activity's intent extra "iduser" and sent as subUser_id with every
     * request.
     */
    String iduser;

    BarChart mchart;

    /**
     * Parallel lists filled row by row: bar i has entry Yval1[i], label xval1[i] and amount
     * xval2[i]. Each task creates new lists at the start of doInBackground.
     */
    ArrayList<BarEntry> Yval1;
    ArrayList<String> xval1;
    ArrayList<Float> xval2;
    /**
     * Scratch values for the row being parsed; shared by both tasks.
     */
    float sum;
    int k = 0;
    String vehiculechiffre;
    String[] xdata;
    Float[] ydata;
    /**
     * Sum of xval2 from the last finished load, shown in txtsum.
     */
    float totalChiffre;

    /**
     * Show the chosen registration; kept hidden while the chart covers all vehicles.
     */
    TextView mResult, label;

    /**
     * Set by the vehicle chooser and sent by AsyncHttpTaskByvehicule; AsyncHttpTask also writes
     * each registration into it while building listcar, so after that load it holds the last
     * registration in the list.
     */
    String matricule,matricule1;

    public ChiffreFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v =  inflater.inflate(R.layout.fragment_chiffre, container, false);
        // getStringExtra returns null when the extra is absent, and that null is then sent as the
        // user id.
        iduser = getActivity().getIntent().getStringExtra("iduser");

        Log.d("iduser"  , "" +iduser);

        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);


        txtdate = (TextView)v.findViewById(R.id.txtdate);
        txtsum = (TextView)v.findViewById(R.id.txtsum);

        mchart = (BarChart) v.findViewById(R.id.bar_chart);


        mResult = (TextView)v.findViewById(R.id.tvResult);

        label = (TextView)v.findViewById(R.id.labelresult);


        listItems = getResources().getStringArray(R.array.shopping_item);

        // Hidden until a vehicle is chosen in showSelectCar.
        mResult.setVisibility(View.GONE);
        label.setVisibility(View.GONE);


        Calendar mcurrentTime = Calendar.getInstance();

        // oldCal goes back 30 days from now and is used only for the period label.
        Calendar oldCal = Calendar.getInstance();

        // default period: the last 30 days
        oldCal.add(Calendar.DATE,  -30);

        SimpleDateFormat dateFormatDB = new SimpleDateFormat("d-M-yyyy");
        String endTime = dateFormatDB.format(mcurrentTime.getTime());

        // Calendar.MONTH is 0-based, hence the +1, so the start date reads the same way as the
        // d-M-yyyy end date.
        txtdate.setText("De  "  + oldCal.get(Calendar.DAY_OF_MONTH) + "-" + (oldCal.get(Calendar.MONTH) + 1) + "-"+ oldCal.get(Calendar.YEAR) + "  à  " + endTime);

        mchart.getDescription().setTextColor(Color.WHITE);



        mchart.setTouchEnabled(true);
        mchart.setDragEnabled(true);
        mchart.setScaleEnabled(true);


        mchart.setContentDescription("Chiffre Affaire Par Véhicule");

        // Selecting a bar has no effect beyond the chart's own highlight.
        mchart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (e == null)
                    return;
            }

            @Override
            public void onNothingSelected() {}
        });


        Legend l = mchart.getLegend();

        // Legend sits centred under the chart with 7 and 5 units of spacing between entries.
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);


        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);

        Log.d("URL", "" + url);


        // First load starts before any period has been picked, so dateDebut and dateFin are still
        // null in this request.
        new AsyncHttpTask().execute();


        return v;
    }

    @Override// indiquer le menu à utiliser
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chiffre, menu);
    }
    @Override// traitement en fonction du choix de l'utilisateur
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known menu id is handled here and returns true; other ids fall through to the
        // default handling.
        int id = item.getItemId();
        if (id == R.id.action_date_chiffre) {
            showDatePicker();
            return true;
        }


        if (id == R.id.action_slect_car) {
            showSelectCar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows one dialog with a start and an end DatePicker; only the OK button acts, and nothing
     * checks that the start comes before the end.
     */
    public void showDatePicker() {
        LayoutInflater li = getActivity().getLayoutInflater();
        View ll = li.inflate(R.layout.custom_date_picker, null);
        final DatePicker dpStartDate = (DatePicker)ll.findViewById(R.id.dpStartDate);
        final DatePicker dpEndDate = (DatePicker)ll.findViewById(R.id.dpEndDate);
        AlertDialog.Builder dp = new AlertDialog.Builder(getActivity());
        dp.setView(ll);
        dp.setTitle("Sélectionner une période");
        dp.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startYear = dpStartDate.getYear();
                startMonth = dpStartDate.getMonth();
                // DatePicker.getMonth is 0-based; adding one gives the calendar month used in the
                // request strings.
                startMonth = startMonth + 1;
                startDay = dpStartDate.getDayOfMonth();
                endYear = dpEndDate.getYear();
                endMonth = dpEndDate.getMonth();
                endMonth = endMonth + 1;
                endDay = dpEndDate.getDayOfMonth();
                Log.i("month : ", "" + startMonth);
                // Example: day 7, month index 2 and year 2000 give startMonth 3 and the string
                // 7-3-2000.
                dateDebut = startDay+"-"+ startMonth +"-"+startYear;
                dateFin =endDay+"-"+ endMonth +"-"+endYear;
                Log.i("date start : ", dateDebut);
                Log.i("date fin : ", dateFin);
                txtdate.setText("De  "  + startDay + "-" + (startMonth ) + "-"+ startYear + "  à  " + endDay + "-" + (endMonth ) + "-"+ endYear);
                // This shows the total from the previous load; onPostExecute overwrites it once
                // the new request finishes.
                txtsum.setText(Float.toString(totalChiffre)+ " dhs");

                // Must run after dateDebut and dateFin are assigned, since doInBackground reads
                // them when it builds its parameters.
                new AsyncHttpTask().execute();

                // Chart goes back to covering all vehicles, so the chosen-vehicle labels are
                // hidden again.
                mResult.setVisibility(View.GONE);
                label.setVisibility(View.GONE);


                dialog.dismiss();
            }
        });
        dp.create().show();
    }

    /**
     * Items come from listcar with the first one preselected; tapping an item immediately loads
     * that vehicle, while the OK button only closes the dialog.
     */
    public void showSelectCar() {
        AlertDialog.Builder select = new AlertDialog.Builder(getActivity());
        select.setTitle("Choisir une véhicule");
        select.setSingleChoiceItems(listcar.toArray(new String[listcar.size()]), 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // item is the tapped position in the array built from listcar, so
                // listcar.get(item) is that same registration.
                mResult.setText(listcar.get(item));
                matricule = listcar.get(item);
                dialog.dismiss();

                mResult.setVisibility(View.VISIBLE);
                label.setVisibility(View.VISIBLE);

                Calendar mcurrentTime = Calendar.getInstance();

                Calendar oldCal = Calendar.getInstance();

                oldCal.add(Calendar.DATE,  -30);

                SimpleDateFormat dateFormatDB = new SimpleDateFormat("d-M-yyyy");
                String endTime = dateFormatDB.format(mcurrentTime.getTime());

                // Period label is reset to the last 30 days, although the per-vehicle request
                // sends only the user id and registration.
                txtdate.setText("De  "  + oldCal.get(Calendar.DAY_OF_MONTH) + "-" + (oldCal.get(Calendar.MONTH) + 1) + "-"+ oldCal.get(Calendar.YEAR) + "  à  " + endTime);

                // Runs after matricule is set, because doInBackground reads it when building the
                // request.
                new AsyncHttpTaskByvehicule().execute();
            }
        });
        select.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        select.create().show();
    }


    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Shows pDialog if needed and schedules a dismiss after 5000 ms on the calling thread's
     * looper, whatever the state of the work then.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
        new Handler().postDelayed(new Runnable() {

           @Override
            public void run() {
                pDialog.dismiss();
            }
        }, 5000);
    }

    /**
     * Dismisses only when showing, so calling it twice is harmless.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Loads the per-vehicle totals for the current period plus the vehicle list, then redraws the
     * chart from them.
     */
    public class AsyncHttpTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Chargement des données. attendez SVP...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }


        protected String doInBackground(String... params) {


            // params1 carries the user id and period for the totals; params2 carries only the user
            // id for the vehicle list.
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();


            params1.add(new BasicNameValuePair(TAG_id, iduser));

            params1.add(new BasicNameValuePair("datedebut", dateDebut));
            params1.add(new BasicNameValuePair("datefin", dateFin));


            List<NameValuePair> params2 = new ArrayList<NameValuePair>();
            params2.add(new BasicNameValuePair(TAG_id, iduser));


            // New lists are assigned to the shared fields before the requests, so a failed load
            // leaves them empty rather than holding the previous chart.
            Yval1 = new ArrayList<BarEntry>();
            xval1 = new ArrayList<String>();

            xval2 = new ArrayList<Float>();


            // Both requests run one after the other on the background thread; the vehicle list is
            // requested even if the totals request fails.
            JSONObject jObject = jParser
                    .makeHttpRequest(url, "GET", params1);

            JSONObject jObject1 = jParser
                    .makeHttpRequest(url_cars, "GET", params2);

            Log.e("url ", "" + url);


            try {
                chiffres = jObject.getJSONArray(TAG_CHIFFRES);
                Log.e("chiffres ", "" + chiffres);
                // Bar x position is the row index i, which is how the axis formatter maps an x
                // value back to a label in xval1.
                for (int i = 0; i < chiffres.length(); i++) {
                    JSONObject temp = chiffres.getJSONObject(i);

                    vehiculechiffre = temp.getString(TAG_VEHICULE);
                    // getDouble accepts numeric or numeric-string values; the cast to float drops
                    // precision beyond float range.
                    sum = (float) temp.getDouble(TAG_SUM);

                    xval1.add(vehiculechiffre);
                    Yval1.add(new BarEntry(i, sum));
                    xval2.add(sum);

                }

                // Reached only when the totals parsed without error; otherwise the catch skips
                // this and listcar keeps its previous content.
                cars = jObject1.getJSONArray(TAG_VEHICULES);
                Log.e("cars ", "" + cars);

                // the vehicle list is rebuilt on every reload
                listcar.clear();
                for (int i = 0; i < cars.length(); i++) {
                    JSONObject temp = cars.getJSONObject(i);

                    matricule = temp.getString(TAG_MATRICULE);

                    listcar.add(matricule);

                }

                Log.e("listcar ", "" + listcar);


                // Reset before summing so reloads do not accumulate; for sums 120.5 and 79.5 the
                // total is 200.0, displayed as "200.0 dhs".
                totalChiffre = 0;
                for (double sumVehicule : xval2) {
                    totalChiffre += sumVehicule;
                }
                Log.e("totalChiffre ", "" + totalChiffre);


                return null;


            } catch (JSONException | NullPointerException e) { // no answer, or not the expected one
                e.printStackTrace();
                Yval1.clear();
                xval1.clear();
                xval2.clear();
                totalChiffre = 0;
            }

            return null;


        }

        protected void onPostExecute(String result) {

            // Dismissed before the activity check so the dialog is closed even when the fragment
            // is gone.
            pDialog.dismiss();
            if (getActivity() == null) return; // the user has left this screen

            // onPostExecute already runs on the main thread, so runOnUiThread runs this Runnable
            // right away.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {

                    BarDataSet set1 = new BarDataSet(Yval1, "Véhicule");


                    Log.e("val 1" , "" + xval1);

                    // Bars take these colors in order, cycling back to the first when there are
                    // more bars than colors.
                    ArrayList<Integer> colorsss = new ArrayList<Integer>();
                    for (int c : ColorTemplate.VORDIPLOM_COLORS)
                        colorsss.add(c);

                    for (int c : ColorTemplate.JOYFUL_COLORS)
                        colorsss.add(c);

                    for (int c : ColorTemplate.COLORFUL_COLORS)
                        colorsss.add(c);

                    for (int c : ColorTemplate.LIBERTY_COLORS)
                        colorsss.add(c);

                    for (int c : ColorTemplate.MATERIAL_COLORS)
                        colorsss.add(c);

                    for (int c : ColorTemplate.PASTEL_COLORS)
                        colorsss.add(c);

                    colorsss.add(ColorTemplate.getHoloBlue());

                    set1.setColors(colorsss);



                    Log.e("xx " , "" + xval1);
                    Log.e("yy " , "" + Yval1);

                    Log.e("sum " , "" + xval2);


                    BarData data = new BarData(set1);


                    XAxis x = mchart.getXAxis();
                    x.setDrawLabels(true);
                    // Each pass installs an equivalent formatter, so the axis ends with one that
                    // reads xval1 at draw time.
                    for (float i = 0; i < xval1.size(); i++) {

                        // label each bar with its vehicle name
                        x.setValueFormatter(new IAxisValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, AxisBase axis) {

                                // Only in-range positions get a label; with three vehicles, value
                                // 1.0 returns xval1.get(1) and value 3.0 returns an empty string.
                                if (value  <= xval1.size() - 1) {
                                    Log.i("zain", "value " + value);
                                    Log.i("xval1", "value " + xval1.get(Math.round(value)));
                                    Log.i("sizeeeeee", "value " + (xval1.size() - 1));

                                    return xval1.get(Math.round(value));
                                } else {
                                    return "";
                                }

                            }
                            @Override
                            public int getDecimalDigits() {
                                return 0;
                            }

                        });

                    }


                    // Granularity 1 keeps axis labels on whole indexes, one per bar, instead of
                    // fractional positions.
                    x.setGranularity(1);

                    x.setEnabled(true);

                    x.setDrawGridLines(false);

                    x.setPosition(XAxis.XAxisPosition.BOTTOM);

                    // Rotated labels give long vehicle names room under narrow bars.
                    x.setLabelRotationAngle(-90);
                    x.setLabelCount(xval1.size());

                    Log.e("size " , "" + xval1.size());


                    txtsum.setText(Float.toString(totalChiffre)+ " dhs");


                    data.setValueTextColor(Color.BLACK);

                    // Each bar fills half of its one-unit slot, leaving the other half as the gap.
                    data.setBarWidth(0.50f);

                    mchart.setData(data);

                    // Pads the x range so the first and last bars are drawn in full.
                    mchart.setFitBars(true);



                    mchart.invalidate();

                    // Also covers the failure path, where the catch block emptied the lists.
                    if (xval1.isEmpty()) {
                        Toast.makeText(getContext(), "No data to show", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }

    }



    /**
     * Same flow as AsyncHttpTask for one registration: a single request, rows read from the "cars"
     * array, and listcar left untouched.
     */
    public class AsyncHttpTaskByvehicule extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Chargement des données. attendez SVP...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }


        protected String doInBackground(String... params) {


            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair(TAG_id, iduser));
            // matricule must already be set by the vehicle chooser before execute is called.
            params1.add(new BasicNameValuePair(TAG_MATRICULE, matricule));


            Yval1 = new ArrayList<BarEntry>();
            xval1 = new ArrayList<String>();

            xval2 = new ArrayList<Float>();


            JSONObject jObject = jParser
                    .makeHttpRequest(url_cars1, "GET", params1);

            Log.e("url1 ", "" + url_cars1);

            try {
                // Per-vehicle rows use the "cars" key instead of "chiffres"; each row still
                // carries a label and a sum.
                chiffresCar = jObject.getJSONArray(TAG_CARS);
                Log.e("chiffresCar ", "" + chiffresCar);
                for (int i = 0; i < chiffresCar.length(); i++) {
                    JSONObject temp = chiffresCar.getJSONObject(i);

                    vehiculechiffre = temp.getString(TAG_VEHICULE);
                    sum = (float) temp.getDouble(TAG_SUM);

                    xval1.add(vehiculechiffre);
                    Yval1.add(new BarEntry(i, sum));
                    xval2.add(sum);


                }


                // Summed the same way as in AsyncHttpTask, so txtsum shows this vehicle's total
                // only.
                totalChiffre = 0;
                for (double sumVehicule : xval2) {
                    totalChiffre += sumVehicule;
                }
                Log.e("totalChiffre ", "" + totalChiffre);


                return null;


            } catch (JSONException | NullPointerException e) { // no answer, or not the expected one
                e.printStackTrace();
                Yval1.clear();
                xval1.clear();
                xval2.clear();
                totalChiffre = 0;
            }

            return null;


        }

        protected void onPostExecute(String result) {

            pDialog.dismiss();
            // Stops here when the fragment is detached, since getActivity and the views would no
            // longer be usable.
            if (getActivity() == null) return; // the user has left this screen

            getActivity().runOnUiThread(new Runnable() {
                public void run() {

                    BarDataSet set1 = new BarDataSet(Yval1, "Véhicule");


                    Log.e("val 1" , "" + xval1);

                    ArrayList<Integer> colorsss = new ArrayList<Integer>();
                    for (int c : ColorTemplate.VORDIPLOM_COLORS)
                        colorsss.add(c);

                    for (int c : ColorTemplate.JOYFUL_COLORS)
                        colorsss.add(c);

                    for (int c : ColorTemplate.COLORFUL_COLORS)
                        colorsss.add(c);

                    for (int c : ColorTemplate.LIBERTY_COLORS)
                        colorsss.add(c);

                    for (int c : ColorTemplate.MATERIAL_COLORS)
                        colorsss.add(c);

                    for (int c : ColorTemplate.PASTEL_COLORS)
                        colorsss.add(c);

                    colorsss.add(ColorTemplate.getHoloBlue());

                    set1.setColors(colorsss);



                    Log.e("xx " , "" + xval1);
                    Log.e("yy " , "" + Yval1);

                    Log.e("sum " , "" + xval2);


                    BarData data = new BarData(set1);

                    XAxis x = mchart.getXAxis();
                    x.setDrawLabels(true);

                    // Same labelling as the all-vehicles chart, reading the labels this task
                    // stored in xval1.
                    for (float i = 0; i < xval1.size(); i++) {

                        // label each bar with its vehicle name
                        x.setValueFormatter(new IAxisValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, AxisBase axis) {

                                if (value  <= xval1.size() - 1) {
                                    Log.i("zain", "value " + value);
                                    Log.i("xval1", "value " + xval1.get(Math.round(value)));
                                    Log.i("sizeeeeee", "value " + (xval1.size() - 1));

                                    return xval1.get(Math.round(value));
                                } else {
                                    return "";
                                }

                            }
                            @Override
                            public int getDecimalDigits() {
                                return 0;
                            }

                        });

                    }


                    x.setGranularity(1);

                    x.setEnabled(true);

                    x.setDrawGridLines(false);

                    x.setPosition(XAxis.XAxisPosition.BOTTOM);

                    x.setLabelRotationAngle(-90);
                    // One axis label per bar, matching the number of rows this response returned.
                    x.setLabelCount(xval1.size());

                    Log.e("size " , "" + xval1.size());


                    txtsum.setText(Float.toString(totalChiffre)+ " dhs");


                    data.setValueTextColor(Color.BLACK);

                    data.setBarWidth(0.50f);


                    mchart.setData(data);

                    mchart.setFitBars(true);

                    mchart.invalidate();

                    if (xval1.isEmpty()) {
                        Toast.makeText(getContext(), "No data to show", Toast.LENGTH_LONG).show();
                    }

                }
            });

        }

    }


    /**
     * Labels a bar value with the vehicle name from xval1, using the entry's data as the index.
     */
    public class MyValueFormatter implements IValueFormatter {


        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {

            // Expects entry.getData to hold an Integer index into xval1; the cast fails for
            // entries built without data.
            Log.e("value xvalue" , "" + xval1.get((int) entry.getData()) );

            // For an entry whose data is 2 and whose y is 150.0, this returns the label xval1[2]
            // followed by " 150.0 Dhs".
            return String.valueOf(xval1.get((int) entry.getData()) + " " + entry.getY()) + " Dhs";

        }
    }

}
