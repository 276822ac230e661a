/*
 * Shows the barber's services in a list, loads them from the server on start, and deletes one when
 * its row is swiped left and the deletion is confirmed. get_barber_services posts the barber
 * number, turns each entry of the data array into a ServiceItem formatted for display, and appends
 * it to allItems, the same list the ServiceAdapter was given. A swipe draws a delete icon behind
 * the row and asks for confirmation, then sends the delete request and removes the row locally.
 * Adding and editing both open CreateService, with the item passed as a parcelable extra for
 * edits. This screen finishes at that point, so CreateService's success path reopens a fresh list.
 */
package com.taltevan.ccbc.ui.Services;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Activities.BaseActivity;
import com.taltevan.ccbc.ui.Adapter.ServiceAdapter;
import com.taltevan.ccbc.ui.BaseClass;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepFourActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.ServiceItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class ServicesDisplay extends BaseActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    /**
     * gotoStepThree leads to StepFourActivity and is only shown when the screen was opened with
     * showNext=true.
     */
    LinearLayout backService, addService, gotoStepThree,relativeTop;
    String barberNumber;
    /**
     * The adapter was given this same list reference, so any add or remove here needs a notify
     * call before the rows change on screen.
     */
    ArrayList<ServiceItem> allItems = new ArrayList<>();
    ServiceAdapter adapter;
    String TAG = getClass().getSimpleName();
    ServicesDisplay mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_display);
        mContext=this;

        gotoStepThree=findViewById(R.id.gotoStepThree);
        relativeTop=findViewById(R.id.relativeTop);

        barberNumber = Constant.appObj.getBarberNumber();

        backService = findViewById(R.id.backService);
        // Looked up by the same id as relativeTop, so both fields refer to one view and share one
        // click listener.
        addService = findViewById(R.id.relativeTop);
        recyclerView = findViewById(R.id.recycleBookedServices);

        adapter = new ServiceAdapter(ServicesDisplay.this, allItems);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ServicesDisplay.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        setUpItemTouchHelper();
        recyclerView.setAdapter(adapter);


        relativeTop.setOnClickListener(this);
        addService.setOnClickListener(this);
        backService.setOnClickListener(this);
        gotoStepThree.setOnClickListener(this);

        // The request runs asynchronously. Rows only appear once the reply is parsed and
        // notifyDataSetChanged is called in the response listener.
        get_barber_services(barberNumber);


        // Without extras the button keeps its layout visibility. With extras, a missing showNext
        // counts as false and the button is made INVISIBLE, which still keeps its space.
        if (getIntent().getExtras()!=null){
            if (getIntent().getExtras().getBoolean("showNext")){
                gotoStepThree.setVisibility(View.VISIBLE);
            }else {
                gotoStepThree.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Builds a callback that allows no drag directions and only left swipes, then attaches it to
     * the list.
     */
    private void setUpItemTouchHelper() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            Drawable background;
            Drawable xMark;
            int xMarkMargin;
            boolean initiated;

            // not important, we don't want drag & drop
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                // Rows whose adapter view type equals BaseClass.dayTimeMonth return 0 and cannot
                // be swiped. Every other row falls back to the LEFT direction given in the
                // constructor.
                if (viewHolder.getItemViewType() == BaseClass.dayTimeMonth) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // The item is captured at swipe time for its id. The confirm handler reads the
                // adapter position again when it removes the row.
                final ServiceItem item = allItems.get(viewHolder.getAdapterPosition());
                Methods.Confirmation_Message("Delete", "Are you sure you want to delete this Service?", ServicesDisplay.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // The delete request is sent, and the row is dropped from allItems, only
                        // after the user confirms.
                        deleteItem(viewHolder.getAdapterPosition(),String.valueOf(item.serviceId));
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // Cancel rebinds all rows, which draws the swiped-away row back in its
                        // place.
                        dialog.dismiss();
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                final ServiceItem item = allItems.get(viewHolder.getAdapterPosition());
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    // Only leftward movement is drawn here. The row moves by one fifth of the
                    // finger's distance, and a rectangle with a default Paint fills the uncovered
                    // strip. The delete bitmap spans from one sixth of dX to the right edge, so
                    // for dX = -300 the row shifts 60 px and the icon box starts 50 px from the
                    // right.
                    if (dX < 0) { // Swiping to the left
                        itemView.setTranslationX(dX / 5);
                        Paint p = new Paint();
                        c.drawRect(new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom()), p);
                        c.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.delete), null, new RectF(itemView.getRight() + (dX / 6), itemView.getTop(), itemView.getRight(), itemView.getBottom()), p);
                    }
                } else {
                    // States other than swiping, such as idle, use the default drawing.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Queues the delete request and removes the row from allItems at once, without waiting for the
     * reply. The server's answer only produces a toast.
     */
    private void deleteItem(int position,String id) {
        Log.i(TAG, "userId: " + Constant.appObj.getUserId());
        Log.i(TAG, "position from delete: " + position);
        delete_barber_service(id);
        allItems.remove(position);
        adapter.notifyDataSetChanged();
    }
    /**
     * Posts the service id to the delete endpoint. This endpoint is checked for code 200, but both
     * branches show the server's msg, so the reply is reported and the list is left as it is.
     */
    public void delete_barber_service(final String id) {
        Log.i(TAG, "id: "+id);
        final ProgressDialog loader = Methods.getLoader(ServicesDisplay.this);
        loader.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.delete_barber_service(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loader.dismiss();
                Log.v(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        Methods.showToast(ServicesDisplay.this, jsonObject.getString("msg"));
                    } else {
                        Methods.showToast(ServicesDisplay.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Methods.APIError(ServicesDisplay.this,volleyError);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("service_id", id);
                return params;
            }
        };
        int socketTimeout = Constant.requestTimeInMillis;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);

        VolleySingleton.getInstance(ServicesDisplay.this).addToRequestQueue(postRequest);
    }
    /**
     * A tap on the top view matches addService first. That opens CreateService with no extras, so
     * it acts as a create, and this screen finishes so that a successful save can start a fresh
     * list.
     */
    @Override
    public void onClick(View view) {
        if (view == backService) {
            finish();
        } else if (view == addService) {
            Intent intent = new Intent(this, CreateService.class);
            startActivity(intent);
            finish();
        } else if (view==relativeTop) {
            finish();
            Log.i(TAG,"finishing");
        } else if (view==gotoStepThree) {
            Intent intent = new Intent(this, StepFourActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Fetches the services for barberNumber, sent as barber_id. On code 202 each data entry
     * becomes a ServiceItem appended to allItems. Any other code starts CreateService as a create
     * screen on top of this list and logs the msg.
     */
    private void get_barber_services(final String barberNumber) {
        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.get_barber_services(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: " + WebServices.get_barber_services());
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 202) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // An empty data array leaves allItems unchanged and sends no notify.
                        if (dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++){
                                JSONObject dataObj = (JSONObject) dataArray.get(i);
                                ServiceItem serviceItem = new ServiceItem();
                                serviceItem.serviceId = Integer.parseInt(dataObj.getString("service_id"));
                                serviceItem.serviceTitle = dataObj.getString("service_title");
                                // Display formatting turns "30" into "30 min." and "15" into "$
                                // 15". CreateService strips exactly "min." and "$" when editing,
                                // so the two formats must stay in step.
                                serviceItem.serviceDur = dataObj.getString("service_time") + " min.";
                                serviceItem.servicePrice = "$ " + dataObj.getString("service_charges");
                                // Every fetched row gets the service item type and the scissor
                                // icon; getSwipeDirs only blocks rows of the dayTimeMonth type.
                                serviceItem.itemType=BaseClass.service_Item;
                                serviceItem.resId=R.drawable.scissor_dim;
                                allItems.add(serviceItem);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Intent intent = new Intent(mContext, CreateService.class);
                        startActivity(intent);
                        Log.i(TAG, "else: "+jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Methods.APIError(mContext, volleyError);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barberNumber);
                return params;
            }
        };
        int socketTimeout = Constant.requestTimeInMillis;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);

        VolleySingleton.getInstance(mContext).addToRequestQueue(postRequest);
    }


    /**
     * Starts CreateService, as an edit when isUpdate is true. The boolean is sent as the text
     * "true" or "false" because CreateService compares the extra as a string. The item travels as
     * a Parcelable under "model", which CreateService reads with getParcelableExtra.
     */
    public void openCreateService(int position, Boolean isUpdate, ServiceItem item) {
        Intent intent = new Intent(mContext,CreateService.class);
        intent.putExtra("isUpdate",String.valueOf(isUpdate));
        intent.putExtra("position",position);
        intent.putExtra("model",item);
        startActivity(intent);
        finish();
    }
    /**
     * Redraws all rows from allItems each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
}
