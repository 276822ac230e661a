/*
 * Shows a barber's earnings screen: summary counts and a balance from a stats endpoint, a bar
 * chart of weekly, monthly or yearly amounts picked from a spinner, and a cash-out action.
 * initialiseViews wires the views, and spinner picks or selectFromViewPager send POST requests
 * through the shared Volley queue. getBarberStates fills amountFrom, cashOutAmount and
 * stripe_account_id. The cash-out button checks these fields and cashOutApi sends them, so a
 * payout can only start after a stats response has marked an amount as available. Each request
 * raises the loading counter and shows the shared progress dialog, and every response or error
 * path lowers it again.
 */
package com.taltevan.ccbc.ui.PaymentNotifcation.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.PaymentNotifcation.BarChartUtls.CategoryBarChartXaxisFormatter;
import com.taltevan.ccbc.ui.PaymentNotifcation.BarChartUtls.MyValueFormatter;
import com.taltevan.ccbc.ui.PaymentNotifcation.BarChartUtls.XYMarkerView;
import com.taltevan.ccbc.ui.PaymentNotifcation.Models.BarChartModel;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class RevenueFragment extends Fragment {
    BarChart chart;
    ArrayAdapter revenueAdapter;
    Spinner revenueSpinner;
    /**
     * Spinner labels; their order must match selectedAPI, where position 0 is weekly, 1 is monthly
     * and anything else is yearly.
     */
    String[] wmyList;
    private final RectF onValueSelectedRectF = new RectF();
    TextView tvTotalClients, tvCancellations, tvTotalTips, totalRevenueTv;
    /**
     * Set in onAttach, which runs before onCreateView, so initialiseViews and later requests can
     * use it for dialogs, toasts and the request queue.
     */
    Context mContext;
    ProgressDialog progressDialog;
    /** How many requests are running; the shared dialog closes when the last one answers. */
    int loading;
    Button btnCashOut;
    /**
     * amountFrom is one of "Zero", "Available" or "Pending", and cashOutAmount is the raw balance
     * as a whole-number string (shown on screen divided by 100). Both start in the state where the
     * cash-out button does nothing.
     */
    String amountFrom = "Zero", cashOutAmount = "0", stripe_account_id = "";


    @Override
    public void onAttach(@NonNull Context context) {
        this.mContext = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_revenue, container, false);
        initialiseViews(view);
        return view;
    }


    public void initialiseViews(View view) {
        // One non-cancelable dialog is shared by every request, so the user cannot act while a
        // call is running; it stays up until the last running call has answered.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        tvTotalClients = view.findViewById(R.id.tvTotalClients);
        tvCancellations = view.findViewById(R.id.tvCancellations);
        tvTotalTips = view.findViewById(R.id.tvTotalTips);
        totalRevenueTv = view.findViewById(R.id.totalRevenueTv);
        btnCashOut = view.findViewById(R.id.btnCashOut);
        wmyList = getResources().getStringArray(R.array.WMY_List);
        chart = view.findViewById(R.id.barchart);
        revenueSpinner = view.findViewById(R.id.revenueSpinner);
        // The adapter inflates revenue_spinner_layout for each item and puts the label into its
        // revenueTv view.
        revenueAdapter = new ArrayAdapter(mContext, R.layout.revenue_spinner_layout, R.id.revenueTv, wmyList);
        revenueSpinner.setAdapter(revenueAdapter);
        // A Spinner also reports its initial selection after layout, so the chart for position 0
        // is normally requested without the user touching it.
        revenueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedAPI(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        btnCashOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Zero" ignores the tap. "Available" with a non-zero amount asks for
                // confirmation. "Pending" with a non-zero amount only shows a toast. For example,
                // after a stats reply with available 1250, the tap opens cashOutDialog. With
                // available 0 and pending 500, it shows the pending message.
                if (!amountFrom.equals("Zero")) {

                    if (amountFrom.equals("Available")) {
                        if (!cashOutAmount.equals("0")) {
                            cashOutDialog();
                        }
                    } else {
                        if (!cashOutAmount.equals("0")) {
                            Toast.makeText(getActivity(), "Your amount is pending...", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }


    /**
     * Reloads both the stats and the chart for the current spinner position. Because two requests
     * start, the loading counter keeps the dialog up until both have answered. The chart is
     * requested by calling selectedAPI directly rather than through the spinner listener.
     */
    public void selectFromViewPager() {
        getBarberStates(Constant.appObj.getUserId());
        revenueSpinner.setSelection(revenueSpinner.getSelectedItemPosition());
        selectedAPI(revenueSpinner.getSelectedItemPosition());

    }

    /**
     * Any position other than 0 or 1 falls through to the yearly endpoint.
     */
    public void selectedAPI(int position) {
        if (position == 0) {
            getBarChartData(Constant.appObj.getUserId(), WebServices.graph_api_weekly(), "Weekly");

        } else if (position == 1) {
            getBarChartData(Constant.appObj.getUserId(), WebServices.graph_api_monthly(), "Monthly");

        } else {
            getBarChartData(Constant.appObj.getUserId(), WebServices.graph_api_yearly(), "Yearly");

        }
    }

    /**
     * Rebuilds the whole chart on every call: it clears old data, then sets up the axes, one white
     * bar data set and the marker. The same list and period go to the x-axis formatter and the
     * marker, so both can label a bar from its index. An empty list yields a chart with no bars,
     * but getBarChartData only calls this with at least one item.
     */
    public void loadDataInBarCopy(ArrayList<BarChartModel.Datum> responseData, String period) {
        chart.clear();

        // One "$" formatter is shared by both y axes and the marker view, so axis labels and
        // popups use the same money format.
        MyValueFormatter valueFormatter = new MyValueFormatter("$");
        YAxis leftAxis = chart.getAxisLeft();
        // The false flag leaves eight as a target rather than forcing exactly eight labels.
        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(valueFormatter);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Adds 15 percent headroom above the tallest bar so its value label drawn above the bar
        // stays inside the chart.
        leftAxis.setSpaceTop(15f);
        // Both axes start at zero so bars rise from the baseline; the right axis repeats the left
        // one without grid lines.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setValueFormatter(valueFormatter);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.getDescription().setEnabled(false);

        chart.getLegend().setEnabled(false);

        // scaling can only be done on x- and y-axis separately
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);


        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setValueFormatter(new CategoryBarChartXaxisFormatter(responseData, period));
        xAxis.setGranularity(1f); // one label per bar

        ArrayList<BarEntry> values = new ArrayList<>();

        // The x value of each bar is its list index (0, 1, 2, ...), which is what the category
        // formatter and the marker receive.
        for (int i = 0; i < responseData.size(); i++) {
            // intValue truncates the amount, so 12.75 is drawn as 12.
            values.add(new BarEntry(i, responseData.get(i).getAmount().intValue()));
        }


        int barColor = getResources().getColor(R.color.colorWhite);
        BarDataSet barDataSet = new BarDataSet(values, "DataSet 1");
        barDataSet.setColor(barColor);
        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        // Each bar takes half of one x unit, leaving a gap between neighbouring categories.
        data.setBarWidth(0.5f);
        chart.setData(data);
        chart.getAxisLeft().setTextColor(Color.WHITE);
        chart.getAxisRight().setTextColor(Color.WHITE);
        chart.getXAxis().setTextColor(Color.WHITE);
        chart.getLegend().setTextColor(Color.WHITE);

        XYMarkerView mv = new XYMarkerView(mContext, valueFormatter, period, responseData);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        // Tells the data set and chart that the values changed so axis ranges are recomputed
        // before the next draw.
        chart.getData().notifyDataChanged();
        chart.notifyDataSetChanged();
    }


    /**
     * Loads the summary figures and balance, and sets the cash-out state that the button and
     * cashOutApi read.
     */
    public void getBarberStates(String barber_id) {
        loading++;
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.barber_stats(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.wtf("getBarberStates", response);
                try {
                    JSONObject mainObject = new JSONObject(response);
                    int code = mainObject.getInt("code");
                    String msg = mainObject.getString("msg");
                    int totalClients = mainObject.getInt("total_clients");
                    // This is assigned before the later keys are read, so a reply missing a later
                    // key still updates the account id while the rest of the screen stays
                    // unchanged.
                    stripe_account_id = mainObject.getString("stripe_account_id");
                    String total_cancel_appointment = mainObject.getString("total_cancel_appointment");
                    String total_tips = mainObject.getString("total_tips");

                    JSONObject balanceObject = mainObject.getJSONObject("balance");
                    JSONArray availableJsonArray = balanceObject.getJSONArray("available");
                    // Only the first entry of the available and pending arrays is read; an empty
                    // array throws and skips all updates below.
                    JSONObject availableJsonObject = availableJsonArray.getJSONObject(0);
                    Double available = availableJsonObject.getDouble("amount");

                    JSONArray pendingJsonArray = balanceObject.getJSONArray("pending");
                    JSONObject pendingJsonObject = pendingJsonArray.getJSONObject(0);
                    Double pending = pendingJsonObject.getDouble("amount");

                    // Resetting before the code check means a non-200 reply leaves the button in
                    // its do-nothing state.
                    cashOutAmount = "0";
                    amountFrom = "Zero";


                    if (code == 200) {
                        tvTotalClients.setText("" + totalClients);
                        tvCancellations.setText(total_cancel_appointment);
                        tvTotalTips.setText("$" + total_tips);
                        if (available == 0 && pending == 0) {
                            totalRevenueTv.setText("$0.00");
                            cashOutAmount = "0";
                            amountFrom = "Zero";
                        } else {
                            // An available balance takes priority over a pending one. If neither
                            // is above zero (for example, both negative), the text is not changed
                            // and the state stays "Zero".
                            if (available > 0) {
                                // The "#" pattern prints the amount with no decimals, so 1250.0
                                // becomes "1250" and is sent as is, while the label shows 1250 /
                                // 100 as "$12.50".
                                DecimalFormat format = new DecimalFormat("#");
                                cashOutAmount = format.format(available);
                                amountFrom = "Available";
                                double amountAvailable = available / 100;
                                totalRevenueTv.setText(String.format("$%.2f", amountAvailable));

                            } else if (pending > 0) {
                                DecimalFormat format = new DecimalFormat("#");
                                cashOutAmount = format.format(pending);
                                amountFrom = "Pending";
                                double amountPending = pending / 100;
                                totalRevenueTv.setText(String.format("$%.2f", amountPending));
                            }

                        }
                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Log.wtf("getBarberStates", "Exception " + e.getMessage());
                } finally {
                    // The dialog is dismissed in finally so it also closes when the JSON is
                    // malformed or a key is missing (once no other request is running).
                    if (--loading == 0) progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                Log.wtf("getBarberStates", "onErrorResponse " + error.getMessage());
                if (--loading == 0) progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);

                Log.wtf("getBarberStates", "params " + params.toString());
                return params;
            }
        };

        // Zero retries means a timed-out POST is not sent again; the timeout comes from
        // Constant.requestTimeInMillis.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the amounts for one period from the given endpoint and draws them. A reply with an
     * empty list leaves the previous chart on screen.
     */
    public void getBarChartData(String barber_id, String url, String period) {
        loading++;
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.wtf("getBarChartData", response);
                try {
                    Gson gson = new Gson();
                    BarChartModel barChartModel = gson.fromJson(response.toString(), BarChartModel.class);
                    if (barChartModel != null) {
                        if (barChartModel.getCode() == 200) {
                            if (barChartModel.getData().size() > 0) {
                                // The list is reversed in place before drawing, so bars appear in
                                // the reverse of the server order. The formatter and marker get
                                // this same reversed list, so their labels stay aligned with the
                                // bars.
                                Collections.reverse(barChartModel.getData());
                                loadDataInBarCopy(barChartModel.getData(), period);

                            }
                        } else {
                            Toast.makeText(mContext, barChartModel.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }


                } catch (Exception e) {
                    Log.wtf("getBarChartData", "Exception " + e.getMessage());
                } finally {
                    if (--loading == 0) progressDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                Log.wtf("getBarChartData", "onErrorResponse " + error.getMessage());
                if (--loading == 0) progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);
                Log.wtf("getBarChartData", "params " + params.toString());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Requests a payout of cashOutAmount to stripe_account_id. Both values come from the last
     * stats response, and Volley reads them when it builds the request body.
     */
    public void cashOutApi() {
        String barber_id = Constant.appObj.getUserId();
        loading++;
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.cash_payout(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.wtf("cashOutApi", response);
                try {
                    JSONObject mainObject = new JSONObject(response);
                    int code = mainObject.getInt("code");
                    String message = mainObject.getString("msg");

                    if (code == 200) {
                        // The refresh raises the loading counter before this callback's finally
                        // lowers it, so the dialog stays up until the new stats arrive.
                        getBarberStates(barber_id);
                    }
                    // The server message is shown whether or not the payout succeeded.
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.wtf("cashOutApi", "Exception " + e.getMessage());
                } finally {
                    if (--loading == 0) progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                Log.wtf("cashOutApi", "onErrorResponse " + error.getMessage());
                if (--loading == 0) progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("stripe_account_id", stripe_account_id);
                params.put("amount", cashOutAmount);

                Log.wtf("cashOutApi", "params " + params.toString());
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Confirmation step before a payout: only the positive button calls cashOutApi, and the
     * negative button just closes the dialog.
     */
    public void cashOutDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("Cashout")
                .setMessage("Are you sure you want to cashout")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        cashOutApi();
                    }
                })
                .setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();


    }

}
