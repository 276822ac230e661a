/*
 * Shows a RecyclerView list that mixes service rows and time-slot rows, and picks each row's
 * layout from the item's item_Type. Taps on these rows write shared state to the Singleton. A
 * service tap stores the chosen service and its duration, checks that the barber's today or
 * walk-in slot lists can fit the slot count derived from that duration, and asks the hosting
 * AppointmentActivity to move on. A time tap walks forward from the tapped row and collects
 * consecutive numeric slot ids, one for each slot needed. The appointment host gets these ids
 * through the Singleton and a local broadcast; the slot-blocking host gets them through the
 * Singleton together with start and end times. When the walk throws, a DateFragment or the host
 * supplies the following slots instead.
 */
package com.taltevan.ccbc.ui.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Appointment.AppointmentActivity;
import com.taltevan.ccbc.ui.BaseClass;
import com.taltevan.ccbc.ui.Slot.SlotBlocker;
import com.taltevan.ccbc.ui.fragment.DateFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import models.ScissorServiceItem;

import singleton.Singleton;

import utils.Methods;

public class ScissorServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds only the most recently inflated row and is overwritten on every onCreateViewHolder
     * call; each holder keeps its own reference.
     */
    private View view;
    /**
     * Backs both getItemCount and getItemViewType, and the click handlers index it by the bound
     * position, so it must not change without the adapter being notified.
     */
    private ArrayList<ScissorServiceItem> allItems;
    /**
     * Every service tap that goes ahead casts this to AppointmentActivity. It is also used for
     * resources, toasts and the LocalBroadcastManager.
     */
    private Context context;
    /**
     * Slot ids gathered on the slot-blocking path. Each time tap clears and refills it, then hands
     * it to the Singleton with setArrayList.
     */
    private ArrayList<String> slotTimings = new ArrayList<>();
    /**
     * Slot ids gathered on the appointment path. It is passed to setApptList and broadcast after
     * every appointment-path time tap, whether or not a run was found.
     */
    private ArrayList<String> apptTimings = new ArrayList<>();
    private ArrayList<String> checkSlotsSize = new ArrayList<>();
    /**
     * Becomes true once a time tap's walk hits a gap, which stops the host from being told to move
     * on.
     */
    Boolean checkSlots = false;
    /**
     * Results of the today and walk-in status scans. Each is set back to true before its scan and
     * to false when a slot in range has status "2".
     */
    Boolean isStatus = true ,isStatusWalkIn = true;
    private String TAG = getClass().getSimpleName();
    int color = 1;
    /**
     * Slot count for the appointment path, derived from the stored service duration on each time
     * tap. The slot-blocking path uses its own local count instead.
     */
    int noOfSlots;
/**
 * Duration text of the last tapped service row, which is also stored in the Singleton as the
 * appointment timing.
 */
String serviceTime;

    public ScissorServiceAdapter(Context context, ArrayList<ScissorServiceItem> allItems) {
        this.context = context;
        this.allItems = allItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The view type comes from getItemViewType, that is from each item's item_Type. A type
        // that matches neither constant yields null here.
        if (viewType == BaseClass.scissor_Item) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.scissor_layout_item, viewGroup, false);
            return new ScissorServices(view);
        } else if (viewType == BaseClass.date_item) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.timing_layout_item, viewGroup, false);
            return new DateTimings(view);
        }
        return null;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // Both row kinds read the same item list. This bound position is captured by the click
        // listeners below.
        final ScissorServiceItem scissorServiceItem = allItems.get(position);
        if (viewHolder.getItemViewType() == BaseClass.scissor_Item) {
            final ScissorServices holder = (ScissorServices) viewHolder;
            holder.service.setText(scissorServiceItem.service_Name);
            holder.time.setText(scissorServiceItem.service_Time);
            holder.cost.setText(scissorServiceItem.service_Cost);
            holder.clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Singleton.getInstance().setServcieNameSelected(true);
                    // Name, duration and cost are read back from the row's text views, so they
                    // match what this bind displayed.
                    String serviceName = (String) holder.service.getText();
                     serviceTime = (String) holder.time.getText();
                    //apt timing
                    Singleton.getInstance().setApptTiming(serviceTime);
                    Log.i(TAG, "timing from adapter: "+Singleton.getInstance().getApptTiming());
                    String serviceCost = (String) holder.cost.getText();
                    // Ids and the name come from the list item at the captured position, not from
                    // the views.
                    ScissorServiceItem items = allItems.get(position);
                    Singleton.getInstance().setService_Id(items.service_Id);
                    Singleton.getInstance().setBarber_Id(items.barber_Id);
                    Singleton.getInstance().setService_Name(items.service_Name);

                    // BaseClass turns the service duration into a slot count, which is stored for
                    // later screens. The time tap derives the same count again through
                    // getApptTiming.
                    int noOfSlots = BaseClass.checkSlotTiming(Singleton.getInstance().getApptTiming());
                    Log.i(TAG, "Number of Slots Booked from today: "+noOfSlots);
                    Singleton.getInstance().setNoOfSlotsForToday(noOfSlots);
                    // The today schedule is checked first, then walk-in. When neither flag is set,
                    // no availability check runs and the host goes to step 1 instead of 3.
                    if (Singleton.getInstance().getBarberToday()) {
                        Log.i(TAG, "compare No of slots Time: "+Singleton.getInstance().getAlltodaysItems().size());
                        // Needing more slots than are available refuses the service. Example: a
                        // duration that maps to 4 slots against 3 items today shows the alert and
                        // stays put.
                        if (noOfSlots > Singleton.getInstance().getAlltodaysItems().size()) {
                            Methods.Alert_Message(context, "Sorry we don't have enough time slots available for selected service, please select some other service with less duration", "Alert!");
                        } else {

                            //for slot status (availablity)
                            String status;
                            if (Singleton.getInstance().getAllSlotStatusItems() != null) {
                                isStatus = true;
                                Log.e(TAG, "slots status size: "+Singleton.getInstance().getAllSlotStatusItems().size());
                                // Only the first noOfSlots status entries are scanned. A single
                                // "2" among them refuses the service and ends the scan.
                                for (int j = 0; j < noOfSlots; j++) {
                                     status = Singleton.getInstance().getAllSlotStatusItems().get(j);
                                    Log.i(TAG, "status are: "+status);

                                    // Null entries are skipped, so they do not block the service.
                                    if(Singleton.getInstance().getAllSlotStatusItems().get(j)!= null) {
                                        if (Singleton.getInstance().getAllSlotStatusItems().get(j).equals("2")) {
                                            Log.v(TAG, "Status are" + Singleton.getInstance().getAllSlotStatusItems());
                                            Methods.Alert_Message(context, "Sorry we don't have enough time slots available for selected service, please select some other service with less duration", "Alert!");
                                            isStatus = false;
                                            break;
                                        }
                                    }
                                }
                            }
                            // Still true when no status in range was "2". In that case the
                            // update-appointment flag is cleared before moving to step 3.
                            if( isStatus) {
                                Singleton.getInstance().setUpdateAppt(false);
                                ((AppointmentActivity) context).ChangeServcie(3);
                            }
                        }

                    } else if(Singleton.getInstance().getBarberWalkIn()){

                        Log.i(TAG, "compare No of slots Time: "+Singleton.getInstance().getAllWalkInItems().size());
                        // Same size check as in the today branch, made against the walk-in slot
                        // list.
                        if (noOfSlots > Singleton.getInstance().getAllWalkInItems().size()) {
                            Methods.Alert_Message(context, "Sorry we don't have enough time slots available for selected service, please select some other service with less duration", "Alert!");
                        } else {

                            //for slot status (availablity)
                            String status;
                            if (Singleton.getInstance().getAllWalkinSlotStatus() != null) {
                                isStatusWalkIn = true;
                                Log.e(TAG, "slots status size: "+Singleton.getInstance().getAllWalkinSlotStatus().size());
                                // Same scan as above, over the walk-in status list, and it sets
                                // isStatusWalkIn instead of isStatus.
                                for (int j = 0; j < noOfSlots; j++) {
                                    status = Singleton.getInstance().getAllWalkinSlotStatus().get(j);
                                    Log.i(TAG, "status are: "+status);

                                    if(Singleton.getInstance().getAllWalkinSlotStatus().get(j)!= null) {
                                        if (Singleton.getInstance().getAllWalkinSlotStatus().get(j).equals("2")) {
                                            Log.v(TAG, "Status are" + Singleton.getInstance().getAllWalkinSlotStatus());
                                            Methods.Alert_Message(context, "Sorry we don't have enough time slots available for selected service, please select some other service with less duration", "Alert!");
                                            isStatusWalkIn = false;
                                            break;
                                        }
                                    }

                                }
                            }
                            if( isStatusWalkIn) {
                                Singleton.getInstance().setUpdateAppt(false);
                                ((AppointmentActivity) context).ChangeServcie(3);
                            }
                        }

                    }
                    else {
                        ((AppointmentActivity) context).ChangeServcie(1);
                    }
                    Log.v(TAG, "service selected:" + serviceName);

                }
            });
        }
        else if (viewHolder.getItemViewType() == BaseClass.date_item) {
            final DateTimings holder = (DateTimings) viewHolder;
            // Hidden items stay in the list and still count for positions and id runs; only the
            // text view is collapsed.
            if (scissorServiceItem.isVisible) {
                holder.timing.setVisibility(View.VISIBLE);
            } else {
                holder.timing.setVisibility(View.GONE);
            }
            // Slot times are shown in twelve-hour form, while a tap stores the raw timing string
            // in the Singleton.
            holder.timing.setText(BaseClass.convertTwelveHour(scissorServiceItem.timing));
            holder.clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Singleton.getInstance().setDateServiceSelected(true);
                    // set again by a gap below; a refused tap must not hold back the next one
                    checkSlots = false;
                    Log.e(TAG, "on date clicked" + Singleton.getInstance().getDateServiceSelected());
                    ScissorServiceItem tappedItem = allItems.get(position);
                    // k is the cursor for the forward walk. It starts at the tapped row and is
                    // advanced before each neighbour lookup.
                    int k = position;
                    Log.i(TAG, tappedItem.timing + " and " + tappedItem.slot_id);
                    // The tapped row's time and slot id are stored before any check, so they stay
                    // set even when the run is refused.
                    Singleton.getInstance().setTime(tappedItem.timing);
                    Singleton.getInstance().setSlot_id(tappedItem.slot_id);
                    // getFromSlot decides the host. When it is false, context must be an
                    // AppointmentActivity. When it is true, it must be a SlotBlocker.
                    if (!Singleton.getInstance().getFromSlot()) {

                        Log.i(TAG, "this is from appt");
                        String slotId = tappedItem.slot_id;
                        if (!apptTimings.isEmpty()) {
                            apptTimings.clear();
                        }
                        // The slot count comes from the duration stored by a service tap. A count
                        // of zero or less skips the walk and publishes an empty list.
                        noOfSlots = BaseClass.checkSlotTiming(Singleton.getInstance().getApptTiming());
                        Log.i(TAG, "No of slots to be booked:" + noOfSlots);
                        if (noOfSlots > 0) {
                            int i = 0;
                            try {
                                // Example: tapped ids 10, 11, 12 with noOfSlots 3 add 10 (the next
                                // id is 11), then 11 (the next is 12), then 12 as the last slot
                                // needed, whatever follows it, giving [10, 11, 12]. With ids 10
                                // and 12, the first pass takes the else.
                                while (i < noOfSlots) {
                                    ScissorServiceItem items1 = allItems.get(k);
                                    // Each pass compares the current row with the next one, and
                                    // the walk ends when i reaches noOfSlots.
                                    ScissorServiceItem items2 = allItems.get(++k);
                                    double number1 = Double.parseDouble(items1.slot_id);
                                    Log.i(TAG, "compare 1: " + number1);
                                    double number2 = Double.parseDouble(items2.slot_id);
                                    Log.i(TAG, "compare 2: " + number2);
                                    double condition = 1;
                                    double nextId = number1 + condition;
                                    Log.i(TAG, "container: " + nextId);

                                    // Running past the end of allItems, or an id that does not
                                    // parse as a number, throws. The catch below then handles it
                                    // instead of this else. The last slot needed may end the run.
                                    if (nextId == number2 || i == noOfSlots - 1) {
                                        apptTimings.add(i, items1.slot_id);
                                        i++;
                                    } else {

                                        // The refused row is recoloured and then rebound through
                                        // notifyItemChanged.
                                        holder.clickable.setBackgroundColor(context.getResources().getColor(R.color.timedatecolor));
                                        holder.timing.setTextColor(context.getResources().getColor(R.color.colorWhite));
                                        notifyItemChanged(position);
                                        Methods.showToast(context, "There is no further slot to be booked!");
                                        checkSlots = true;
                                        // a refused time is no time chosen for the confirm page
                                        Singleton.getInstance().setDateServiceSelected(false);
                                        break;
                                    }
                                }
                                // Only an unbroken run lets the host advance to step 3.
                                if (!checkSlots) {
                                    ((AppointmentActivity) context).ChangeServcie(3);
                                }

                            } catch (Exception e) {
                                // After a throw, a new DateFragment builds the following slots
                                // from the tapped item's time, position and id. apptTimings may
                                // still hold ids added before the throw, unless a branch below
                                // clears it.
                                DateFragment dateFragment = new DateFragment();
                                ArrayList<ScissorServiceItem> followingSlots = dateFragment.getArrayListFromAppt(scissorServiceItem.timing, position, scissorServiceItem.slot_id);
                                Log.i(TAG,"item for view slot id: "+scissorServiceItem.slot_id);
                                if (followingSlots != null) {
                                    if (followingSlots.size() != 0) {
                                        Log.i(TAG, "returned Size: " + followingSlots.size());
                                        // At least noOfSlots returned items are needed.
                                        // Example: noOfSlots 3 needs a size of 3 or more.
                                        if (noOfSlots > followingSlots.size()) {
                                            Methods.showToast(context, "There is no more slot to be booked!");
                                            apptTimings.clear();
                                            Singleton.getInstance().setDateServiceSelected(false);
                                        } else {
                                            if (!apptTimings.isEmpty()) {
                                                apptTimings.clear();
                                            }
                                            int j = 0;
                                            // Copies the first noOfSlots ids of the returned list
                                            // in order, so its first entry becomes the first slot
                                            // booked.
                                            for (i = 0; i < noOfSlots; i++) {

                                                apptTimings.add(i, followingSlots.get(j).slot_id);
                                                Log.v(TAG, "k: " + j);
                                                j++;
                                            }
                                            ((AppointmentActivity) context).ChangeServcie(3);
                                        }
                                    } else {
                                        Log.i(TAG, "else of exception");
                                    }
                                } else {
                                    // A null list is not treated as a refusal: the row is
                                    // recoloured, but the host still advances to step 3.
                                    holder.clickable.setBackgroundColor(context.getResources().getColor(R.color.timedatecolor));
                                    holder.timing.setTextColor(context.getResources().getColor(R.color.colorWhite));
                                    notifyItemChanged(position);
                                    ((AppointmentActivity) context).ChangeServcie(3);
                                }
                            }

                        }

                        for (int i = 0; i < apptTimings.size(); i++) {
                            Log.i(TAG, "slotIds Updated: " + apptTimings.get(i));
                        }
                        // Published even after a refused tap, when the list holds whatever was
                        // gathered before the gap.
                        Singleton.getInstance().setApptList(apptTimings);
                        sendMessage(apptTimings);

                    } else {
                        //from slot
                        ((SlotBlocker) context).visibleNextButton();
                        // The block start is the tapped row's raw timing.
                        Singleton.getInstance().setSlotStart(tappedItem.timing);
                        if (!slotTimings.isEmpty()) {
                            slotTimings.clear();
                        }
                        // This local count is read from the Singleton, hides the field of the same
                        // name, and does not depend on any service duration.
                        int noOfSlots = Singleton.getInstance().getnOfSlots();
                        Log.i(TAG, "No of slots to be booked:" + noOfSlots);

                        if (noOfSlots > 0) {
                            int i = 0;
                            try {
                                while (i < noOfSlots) {
                                    ScissorServiceItem items1 = allItems.get(k);
                                    ScissorServiceItem items2 = allItems.get(++k);
                                    double number1 = Double.parseDouble(items1.slot_id);
                                    Log.i(TAG, "compare 1: " + number1);
                                    double number2 = Double.parseDouble(items2.slot_id);
                                    Log.i(TAG, "compare 2: " + number2);
                                    double condition = 1;
                                    double nextId = number1 + condition;
                                    Log.i(TAG, "container: " + nextId);

                                    // This path has no last-slot exception, so the row after the
                                    // last blocked one must exist and follow on. Example:
                                    // noOfSlots 2 over ids 10, 11, 12 adds 10 and 11 and sets the
                                    // end to the timing of the row with id 12.
                                    if (nextId == number2) {
                                        slotTimings.add(i, items1.slot_id);
                                        // The end time is the start of the slot after the one just
                                        // added, so after the loop it marks where the blocked
                                        // range ends.
                                        Singleton.getInstance().setSlotEnd(items2.timing);
                                        i++;
                                    } else {
                                        holder.clickable.setBackgroundColor(context.getResources().getColor(R.color.timedatecolor));
                                        holder.timing.setTextColor(context.getResources().getColor(R.color.colorWhite));
                                        notifyItemChanged(position);
                                        Methods.showToast(context, "There is no further slot to be booked!");
                                        // A refusal here leaves the date-selected flag set.
                                        checkSlots = true;
                                        break;
                                    }

                                }
                                if (!checkSlots) {
                                    ((SlotBlocker) context).changeActivity();
                                }

                            } catch (Exception e) {
                                SlotBlocker slotBlocker = (SlotBlocker) context;
                                // On a throw, the host activity supplies the following slots.
                                ArrayList<ScissorServiceItem> arrayList = slotBlocker.getArrayList(scissorServiceItem.timing, position,scissorServiceItem.slot_id);
                                Log.i(TAG,"item for view slot id: "+scissorServiceItem.slot_id);
                                if (arrayList != null) {
                                    if (arrayList.size() != 0) {
                                        Log.i(TAG, "returned Size: " + arrayList.size());
                                        // The list needs more than noOfSlots entries, one beyond
                                        // the last blocked slot for the end time. Example:
                                        // noOfSlots 2 needs a size of 3 or more.
                                        if (noOfSlots >= arrayList.size()) {
                                            Methods.showToast(context, "There is no more slot to be booked!");
                                            slotTimings.clear();
                                        } else {
                                            if (!slotTimings.isEmpty()) {
                                                slotTimings.clear();
                                            }
                                            int j = 0;
                                            for (i = 0; i < noOfSlots; i++) {

                                                slotTimings.add(i, arrayList.get(j).slot_id);
                                                Log.v(TAG, "k: " + j);
                                                // j is advanced before the lookup, so each end time
                                                // comes from the entry after the id just added. With
                                                // noOfSlots 2 it ends as entry 2's timing.
                                                Singleton.getInstance().setSlotEnd(arrayList.get(++j).timing);
                                            }
                                            ((SlotBlocker) context).changeActivity();
                                        }
                                    } else {
                                        Log.i(TAG, "else of exception");
                                    }
                                } else {
                                    // As on the appointment path, a null list still lets the host
                                    // move on.
                                    holder.clickable.setBackgroundColor(context.getResources().getColor(R.color.timedatecolor));
                                    holder.timing.setTextColor(context.getResources().getColor(R.color.colorWhite));
                                    notifyItemChanged(position);
                                    ((SlotBlocker) context).changeActivity();
                                }
                            }


                        }

                        for (int i = 0; i < slotTimings.size(); i++) {
                            Log.i(TAG, "slotIds: " + slotTimings.get(i));
                        }
                        // No broadcast is sent on this path.
                        Singleton.getInstance().setArrayList(slotTimings);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return allItems.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Returns the item's item_Type as it is, so it must equal BaseClass.scissor_Item or
        // date_item for onCreateViewHolder to build a holder.
        return allItems.get(position).item_Type;
    }

    /**
     * Holds the service row's three text views and its tappable container, looked up once for each
     * inflated view.
     */
    private class ScissorServices extends RecyclerView.ViewHolder {
        TextView service, time, cost;
        LinearLayout clickable;

        public ScissorServices(View itemView) {
            super(itemView);
            service = itemView.findViewById(R.id.service_name);
            time = itemView.findViewById(R.id.service_time);
            cost = itemView.findViewById(R.id.service_cost);
            clickable = itemView.findViewById(R.id.services_Layout_clickable);
        }
    }

    /**
     * Holds a time row's text and its tappable container.
     */
    private class DateTimings extends RecyclerView.ViewHolder {
        TextView timing;
        LinearLayout clickable;
        private DateTimings(View itemView) {
            super(itemView);
            timing = itemView.findViewById(R.id.timing);
            clickable = itemView.findViewById(R.id.dateContainer);
        }
    }

    /**
     * Parses a 24-hour HH:mm:ss time, adds 30 minutes with Calendar and formats the result the
     * same way. It returns null when parsing fails. Example: "09:45:00" gives "10:15:00", and
     * "23:45:00" wraps to "00:15:00".
     */
    public String getTime30MinutesLater(String input) {
        Date dt;
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        String op = null;

        try {
            dt = df.parse(input);
            Calendar c = Calendar.getInstance();
            c.setTime(dt);
            c.add(Calendar.MINUTE, 30);
            df = new SimpleDateFormat("HH:mm:ss");
            op = df.format(c.getTime());


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return op;
    }

    /**
     * Sends the gathered slot ids inside this app's process, under the action "custom-event-name"
     * and in the extra "message". Receivers must register for that action with
     * LocalBroadcastManager.
     */
    private void sendMessage(ArrayList<String> apptTimings) {
        Log.d("sender", "Broadcasting message");
        Intent sentIntent = new Intent("custom-event-name");
        // Data you need to pass to activity
        sentIntent.putStringArrayListExtra("message", apptTimings);
        LocalBroadcastManager.getInstance(context).sendBroadcast(sentIntent);
    }

}
