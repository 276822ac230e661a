/*
 * Static helpers for Android screens: date and time string conversion, toolbar setup, text field
 * validation, dialogs, toasts, intents, fonts, animations and Base64 bitmap conversion. The class
 * keeps no fields of its own; it reads and writes the shared Constant fields, Constant.appObj in
 * Logout and Constant.FONT_TITLE for toolbar titles. Network failures flow from APIError to
 * showToast(Activity, int), which on a 401 calls Logout, so a rejected session clears the stored
 * user through a Realm transaction. Many methods open dialogs or start activities, so they need a
 * live Context and the main thread.
 */
package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.taltevan.ccbc.R;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

import singleton.RealmSingleton;

public class Methods {
    /**
     * Labels a yyyy-MM-dd date relative to the device's current day and appends the time from
     * convertTime. Each candidate day is matched on both YEAR and DAY_OF_YEAR, so the same day
     * number in another year falls through to the absolute format. If the date fails to parse, the
     * ParseException is logged and an empty string is returned. A bad time still yields a label
     * ending in " at ", because convertTime returns "".
     */
    public static String formatToYesterdayOrToday(String date, String time) {
        String finalParsedDate = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dateTime = simpleDateFormat.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(dateTime);
            Calendar today = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();
            Calendar tomorrow = Calendar.getInstance();

            // All three calendars start at the same current instant, then yesterday and tomorrow
            // shift by one day. Calendar.add rolls the year at boundaries, so the last day of a
            // year still matches as yesterday on the first day of the next.
            yesterday.add(Calendar.DATE, -1);
            tomorrow.add(Calendar.DATE, 1);


            // Used only for dates outside the three-day window; it gives a short month name, an
            // unpadded day and a four-digit year.
            DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");
            if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                finalParsedDate = "Today" + " at " + convertTime(time);
            } else if (c.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
                finalParsedDate = "Tomorrow" + " at " + convertTime(time);
            } else if (c.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                finalParsedDate = "Yesterday" + " at " + convertTime(time);
            } else {
                finalParsedDate = dateFormat.format(dateTime) + " at " + convertTime(time);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Log.wtf("convertDate", "Exception " + e.getMessage());
        }
        return finalParsedDate;
    }

    /**
     * Reformats a 24-hour HH:mm:ss string into 12-hour form with an AM/PM marker, e.g. "14:05:00"
     * becomes "02:05 PM" in an English locale. Input that does not parse returns an empty string
     * after the stack trace is printed.
     */
    public static String convertTime(String time) {
        DateFormat f1 = new SimpleDateFormat("HH:mm:ss"); //HH for hour of the day (0 - 23)
        DateFormat f2 = new SimpleDateFormat("hh:mm aa");
        String formattedTime = "";
        try {
            Date d = f1.parse(time);
            formattedTime = f2.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedTime;
    }
    /**
     * Installs the layout's R.id.toolbar as the support action bar, with the back icon and an
     * enabled up button, and hides the built-in title. The activity layout must contain a view
     * with that id, or findViewById returns null and the first call on toolbar throws.
     */
    public static Toolbar setActionBar(AppCompatActivity context) {
        Toolbar toolbar = context.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        context.setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these calls
        // must come after it.
        context.getSupportActionBar().setHomeButtonEnabled(true);
        context.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context.getSupportActionBar().setDisplayShowTitleEnabled(false);
        return toolbar;
    }

    /**
     * Sets only a caller-chosen navigation icon and blanks the title; unlike the other overloads,
     * it leaves the home and up flags untouched.
     */
    public static Toolbar setActionBar(AppCompatActivity context, int intDrawable) {
        Toolbar toolbar = context.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(intDrawable);
        toolbar.setTitle("");
        context.setSupportActionBar(toolbar);
        return toolbar;
    }

    /**
     * Asks whether to open the system location settings. Yes starts that settings screen from the
     * given context, and No cancels the dialog. The dialog is cancelable, so Back also closes it
     * without action.
     */
    public static void GPS_Setting_Alert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("GPS Setting");
        builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Sets a custom icon and writes title into the toolbar's own tv_title view in the FONT_TITLE
     * asset font. The Toolbar's built-in title is blanked, and the up button is not enabled here.
     */
    public static Toolbar setActionBar(AppCompatActivity context, int image, String title) {
        Toolbar toolbar = context.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(image);
        TextView txt_title = toolbar.findViewById(R.id.tv_title);
        txt_title.setText(title);
        toolbar.setTitle("");
        Methods.Set_Font_Style(context, txt_title, Constant.FONT_TITLE);
        context.setSupportActionBar(toolbar);
        return toolbar;
    }

    /**
     * Checks only the GPS provider, not network location. When GPS is off, this also opens
     * GPS_Setting_Alert before returning false, so a caller gets the prompt as a side effect.
     */
    public static boolean isGPSEnabled(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            GPS_Setting_Alert(activity);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the distance in meters between the two coordinates using Location.distanceTo. The
     * provider strings are labels only. Both the first point and a distance are logged at debug
     * level; the returned value is measured from the current point to the previous one.
     */
    public static float getDistanceBetweenTowLocation(double previousLat, double previousLog, double currentLat, double currentLog) {
        Location previous = new Location("point A");
        previous.setLatitude(previousLat);
        previous.setLongitude(previousLog);
        Log.d("imagesva ", previousLat + " " + previousLog);

        Location current = new Location("point B");
        current.setLatitude(currentLat);
        current.setLongitude(currentLog);
        Log.d("location tag: ", previous.distanceTo(current) + "");
        return current.distanceTo(previous);
    }

    /**
     * Same setup as the no-title overload, plus a title written into tv_title in the FONT_TITLE
     * font.
     */
    public static Toolbar setActionBar(AppCompatActivity context, String title) {
        Toolbar toolbar = context.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        context.setSupportActionBar(toolbar);
        context.getSupportActionBar().setHomeButtonEnabled(true);
        context.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context.getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView txt_title = toolbar.findViewById(R.id.tv_title);
        txt_title.setText(title);
        Methods.Set_Font_Style(context, txt_title, Constant.FONT_TITLE);

        return toolbar;
    }

    /**
     * Like the title overload, but isShow decides whether the home and up button are enabled. The
     * title keeps the view's default typeface, because no font is applied.
     */
    public static Toolbar setActionBar(AppCompatActivity context, String title, boolean isShow) {
        Toolbar toolbar = context.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        context.setSupportActionBar(toolbar);
        context.getSupportActionBar().setHomeButtonEnabled(isShow);
        context.getSupportActionBar().setDisplayHomeAsUpEnabled(isShow);
        context.getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView txt_title = toolbar.findViewById(R.id.tv_title);
        txt_title.setText(title);

        return toolbar;
    }

    /**
     * Trims before checking, so text of only spaces counts as empty: "  " returns true and " a "
     * returns false.
     */
    public static boolean isEmpty(EditText view) {
        String text = view.getText().toString().trim();
        return !(text.length() > 0);
    }

    /**
     * Same whitespace-trimmed emptiness test for any TextView.
     */
    public static boolean isEmpty(TextView view) {
        String text = view.getText().toString().trim();
        return !(text.length() > 0);
    }

    /**
     * Returns true when the untrimmed text does not fully match Patterns.EMAIL_ADDRESS, so leading
     * or trailing spaces make an otherwise valid address fail.
     */
    public static boolean isEmailNotValid(EditText editText) {
        String email = editText.getText().toString();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        return !emailPattern.matcher(email).matches();
    }

    /**
     * Same full-match test against Patterns.WEB_URL, again without trimming.
     */
    public static boolean isUrlNotValid(EditText editText) {
        String url = editText.getText().toString();
        Pattern urlPattern = Patterns.WEB_URL;
        return !urlPattern.matcher(url).matches();
    }

    /**
     * Walks every network the ConnectivityManager reports and returns true at the first one in
     * CONNECTED state. When the manager or the array is null, or none is connected, it shows a
     * toast and returns false, so callers get user feedback without adding their own.
     */
    public static boolean isConnectTointernet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo[] networkInfo = manager.getAllNetworkInfo();
            if (networkInfo != null)
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
        }
        showToast(context, "Internet Connection is not available");
        return false;
    }

    /**
     * Maps an HTTP status code to a fixed long toast. Any code not listed, including the 100 that
     * APIError passes when there is no response, shows "Server not responding".
     */
    public static void showToast(Activity activity, int code) {
        if (code == 500) {
            Toast.makeText(activity, "A server error occurred", Toast.LENGTH_LONG).show();
        } else if (code == 404) {
            Toast.makeText(activity, "The resource was not found", Toast.LENGTH_LONG).show();
        } else if (code == 401) {
            Toast.makeText(activity, "Unauthorized user", Toast.LENGTH_LONG).show();
            // A 401 also clears the stored login through Logout. The cast requires the activity to
            // be an AppCompatActivity, or a ClassCastException is thrown.
            Methods.Logout((AppCompatActivity) activity);
        } else if (code == 403) {
            Toast.makeText(activity, "Unexpected response", Toast.LENGTH_LONG).show();
        } else if (code == 409) {
            Toast.makeText(activity, "Data conflict", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "Server not responding", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The flag is not read; every call shows the same generic message.
     */
    public static void showToast(Context context, boolean flag) {
        Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Yes/no dialog in the app's alert style. It is not cancelable, so Back and outside touches do
     * nothing, and the user must press one of the two buttons whose listeners the caller supplies.
     */
    public static void Confirmation_Message(String strTitle, String strConMessage, final Context context, DialogInterface.OnClickListener yesonclick, DialogInterface.OnClickListener noonclick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(strTitle);
        builder.setCancelable(false);
        builder.setMessage(strConMessage);
        builder.setPositiveButton("Yes", yesonclick);
        builder.setNegativeButton("No", noonclick);
        builder.show();
    }

    /**
     * Yes/no dialog where No only dismisses. Unlike the five-argument overload, it is cancelable
     * and uses the default theme.
     */
    public static void Confirmation_Message(String strTitle, String strConMessage, final Context context, DialogInterface.OnClickListener yesonclick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(strTitle);
        builder.setMessage(strConMessage);
        builder.setPositiveButton("Yes", yesonclick);
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Variant with caller-supplied button labels; the negative button only dismisses.
     */
    public static void Confirmation_Message(final Context context, String strTitle, String strConMessage, String yes, DialogInterface.OnClickListener yesonclick, String noLabel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(strTitle);
        builder.setMessage(strConMessage);
        builder.setPositiveButton(yes, yesonclick);
        builder.setNegativeButton(noLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Information dialog that can be closed only with OK, because it is not cancelable.
     */
    public static void Alert_Message(final Context context, String Message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same non-cancelable OK dialog, but the caller's listener handles OK, so follow-up work can
     * run after the user acknowledges the message.
     */
    public static void Alert_Message_With_Click(final Context context, String Message, String title, DialogInterface.OnClickListener onClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton("OK", onClick);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds a send intent addressed to one recipient with a subject and body, aimed by explicit
     * class name at one mail app's compose screen. If that package or activity is not installed,
     * startActivity throws ActivityNotFoundException, which this method does not catch.
     */
    public static void Email(String subject, String body, String email, Context context) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.setData(Uri.parse(email));
        emailIntent.setClassName("com.google.android.gm",
                "com.google.android.gm.ComposeActivityGmail");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{email});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        context.startActivity(emailIntent);
    }

    /**
     * Turns an elapsed time in seconds into the largest whole unit, testing years, 30-day months,
     * weeks, days, hours and minutes in that order. For example, 100000 seconds is 0 months and 0
     * weeks but 1 day, so it returns "1 days ago". 1300000 seconds is 15 days, below 30, and
     * divides to 2 weeks. Units are never singularized, and anything under 60 seconds, zero or
     * negative returns an empty string.
     */
    public static String getAgoTime(long longTimeAgo) {
        String tempTime = "";
        // Years are whole days divided by 365, ignoring leap years, so 31536000 seconds (365 days)
        // reports 1 year.
        long diff7 = longTimeAgo / (3600 * 24);
        if (diff7 >= 365) {
            diff7 = diff7 / 365;
            return diff7 + " years ago";
        }

        // A month is a fixed 30 days (2592000 seconds), so 30 to 364 days land here.
        long diff6 = longTimeAgo / (3600 * 24 * 30);
        if (diff6 > 0) {
            return diff6 + " months ago";
        }

        long diff5 = longTimeAgo / (3600 * 24 * 7);

        if (diff5 > 0) {
            return diff5 + " weeks ago";
        }

        long diff4b = longTimeAgo / (3600 * 24);
        if (diff4b > 0) {
            return diff4b + " days ago";
        }

        long diff4 = longTimeAgo / 3600;
        if (diff4 > 0) {
            return diff4 + " hours ago";
        }


        long diff3 = longTimeAgo / 60;
        if (diff3 > 0) {
            return diff3 + " mins ago";
        }
        return tempTime;
    }

    /**
     * Loads the font from the app's assets on each call. The path is relative to the assets
     * folder, and a missing file makes createFromAsset throw.
     */
    public static void Set_Font_Style(Context mContext, TextView view, String path) {
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), path);
        view.setTypeface(font);
    }

    /**
     * Button is a TextView subclass, so this does the same asset font loading as the TextView
     * overload.
     */
    public static void Set_Font_Style(Context mContext, Button view, String path) {
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), path);
        view.setTypeface(font);
    }

    /**
     * EditText is also a TextView subclass; this is the same asset font loading.
     */
    public static void Set_Font_Style(Context mContext, EditText view, String path) {
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), path);
        view.setTypeface(font);
    }

    /**
     * Opens the dialer with the number filled in via ACTION_DIAL, which needs no call permission
     * and does not place the call. Any failure to start it shows a "Call failed" toast.
     */
    public static void DoCall(Activity activity, String call_number) {
        try {
            Intent in = new Intent(Intent.ACTION_DIAL);
            in.setData(Uri.parse("tel:" + call_number));
            activity.startActivity(in);
        } catch (Exception e) {
            Methods.showToast(activity, "Call failed");
        }
    }

    /**
     * Picasso fetches the URL in the background and sets the result into the ImageView when done;
     * the activity is used only to obtain the Picasso instance.
     */
    public static void loadImage(Activity activity, String url, ImageView imgImage) {
        Picasso.with(activity)
                .load(url)
                .into(imgImage);
    }

    /**
     * Clears the stored user and profile fields on Constant.appObj inside one Realm write
     * transaction from RealmSingleton, so they are committed together. Constant.appObj must be
     * non-null before this runs. The AppObj itself is kept and only its fields are reset.
     */
    public static void Logout(Context context) {
        Realm realmObject = RealmSingleton.getRealM(context);
        realmObject.beginTransaction();
        Constant.appObj.setUserId("");
        Constant.appObj.setPassword("");
        Constant.appObj.setBarber(false);
        Constant.appObj.setBarberNumber("");
        Constant.appObj.setLogin(false);
        Constant.appObj.setCellNumber("");
        Constant.appObj.setEmail("");
        Constant.appObj.setName("");
        Constant.appObj.setZipCode("");
        Constant.appObj.setMilitary(false);
        Constant.appObj.setBarberBioImage("");
        Constant.appObj.setBarberBioName("");
        Constant.appObj.setBarberBioInfo("");
        Constant.appObj.setBarberBioTitle("");
        Constant.appObj.setLinkfacebook("");
        Constant.appObj.setLinkTwitter("");
        Constant.appObj.setLinkInstagram("");
        realmObject.commitTransaction();
    }

    /**
     * Logs at error level under one fixed tag, so all messages can be filtered together.
     */
    public static void Logs(String mes) {
        Log.e("push2beat", mes);
    }

    /**
     * Hides the keyboard for the window that holds view. The view must be attached, since its
     * window token identifies that window.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Current device time as yyyy-MM-dd HH:mm in 24-hour form, using the default locale and time
     * zone.
     */
    public static String getDeviceCurrentDateTime() {
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateformat.format(c.getTime());
    }

    /**
     * Returns an indeterminate, non-cancelable progress dialog without showing it. The caller must
     * call show and later dismiss, since Back cannot close it.
     */
    public static ProgressDialog getLoader(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * Same loader, with a custom message.
     */
    public static ProgressDialog getLoader(Context context, String msg) {
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * Turns a Volley failure into a toast. With a non-zero HTTP status other than 401, the
     * response body is parsed as JSON and its "msg" string is shown; if the body is not JSON or
     * lacks msg, the status-code toast is used instead. A 401 skips the body and goes to the
     * status toast, which also logs out. With no response at all, code 100 produces the generic
     * "Server not responding" toast.
     */
    public static void APIError(Activity activity, VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.statusCode != 0) {
            if (error.networkResponse.statusCode != 401) {
                try {
                    // new String(byte[]) reads the body with the platform default charset.
                    String strResponse = new String(error.networkResponse.data);
                    JSONObject jsonobj = new JSONObject(strResponse);
                    String serverMessage = jsonobj.getString("msg");
                    Toast.makeText(activity, serverMessage, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Methods.showToast(activity, error.networkResponse.statusCode);
                }
            } else {
                Methods.showToast(activity, error.networkResponse.statusCode);
            }
        } else {
            Methods.showToast(activity, 100);

        }
    }


    /**
     * Chains two pickers: a date picker opened at today, then, once a date is set, a time picker
     * opened at the current time, whose result is written into view through FormatedDateTime.
     */
    public static void getFormatedDateAndTime(final Activity activity, final TextView view) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The picker's month is zero-based and is passed on unchanged, matching
                // Calendar.MONTH.
                getTime(activity, view, year, month, day);
            }
        }
                , Calendar.getInstance().get(Calendar.YEAR)
                , Calendar.getInstance().get(Calendar.MONTH)
                , Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    public static void getTime(final Activity activity, final TextView view, final int year, final int month, final int day) {
        // The final false argument puts the time picker in 12-hour mode with AM/PM.
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker tp, int hourOfDay, int minute) {
                        view.setText(FormatedDateTime(year, month, day, hourOfDay, minute));
                    }
                },
                Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                , Calendar.getInstance().get(Calendar.MINUTE)
                , false);
        timePickerDialog.show();
    }

    public static String FormatedDateTime(int year, int month, int day, int hour, int min) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return "";
    }

    public static long fromtaedDateTimeToTimestemp(String inputString) throws ParseException {
        return 0;
    }

    public static String timestempToFromtaedDateTime(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        // Seconds to milliseconds
        calendar.setTimeInMillis(timestamp * 1000);
        return "";
    }

    /**
     * Shows a popup menu immediately, anchored to view and inflated from menuRes, with item clicks
     * routed to the given listener.
     */
    public static void setPopupMnu(Context context, ImageView view, int menuRes, PopupMenu.OnMenuItemClickListener onItemMnuClick) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(onItemMnuClick);
        popupMenu.show();
    }

    /**
     * Replaces whatever fragment is in container. With backstack true, the transaction is added
     * under no name, so Back undoes the replacement; otherwise Back does not return to the
     * previous fragment.
     */
    public static void attachFragment(AppCompatActivity activity, Fragment fragment, int container, boolean backstack) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (backstack) {
            ft.replace(container, fragment).addToBackStack(null).commit();
        } else {
            ft.replace(container, fragment).commit();
        }
    }

    /**
     * Fades view out over 250 ms and sets it GONE when the animation ends, so it stops taking
     * layout space only after the fade.
     */
    public static void fadeOutAnimating(Context context, final View view) {
        Animation fade_out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        fade_out.setDuration(250);
        view.setAnimation(fade_out);
        fade_out.start();
        // The listener is attached after start(), which only schedules the animation for its first
        // frame, so onAnimationEnd still fires.
        fade_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Fades view in over 250 ms and sets it VISIBLE only once the animation has ended.
     */
    public static void fadeInAnimating(Context context, final View view) {
        Animation fade_in = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fade_in.setDuration(250);
        view.setAnimation(fade_in);
        fade_in.start();
        fade_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Opens a share chooser titled strMessage with a fixed promotional text and store link, using
     * the app name as both subject and title.
     */
    public static void ShareAppLink(String strMessage, Context context) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        i.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.app_name));
        String ShareMessage = "Discover nearest location in your area and meet new people.\n\n";
        ShareMessage = ShareMessage + "http://play.google.com/store/apps/details?id=com.google.android.youtube";
        i.putExtra(Intent.EXTRA_TEXT, ShareMessage);
        context.startActivity(Intent.createChooser(i, strMessage));
    }

    /**
     * Decodes Base64 text into a Bitmap. Invalid Base64 throws IllegalArgumentException, and bytes
     * that are not an image make decodeByteArray return null.
     */
    public static Bitmap decodeBase64ToBitmap(String message) {
        byte[] decodedString = Base64.decode(message, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    /**
     * Compresses to JPEG at quality 100, so any alpha channel is dropped. Base64.DEFAULT wraps the
     * output with line breaks, which the decoder in decodeBase64ToBitmap skips.
     */
    public static String enCodeBitmapToBase64(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();
        return Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
    }

    /**
     * Requests the keyboard for view with the SHOW_IMPLICIT flag.
     */
    public static void showSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Today's date as yyyy-MM-dd in the default locale, the same shape that
     * formatToYesterdayOrToday and the date helpers below parse.
     */
    public static String getCurrentDate() {
        Date c = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(c);
    }

    /**
     * Current time as 24-hour HH:mm:ss, the input shape convertTime expects.
     */
    public static String getCurrentTime() {
        Date c = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return sdf.format(c);
    }

    /**
     * Returns false for no drawable or for a BitmapDrawable whose bitmap is null; any other
     * drawable type counts as an image.
     */
    public static boolean hasImage(ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable)drawable).getBitmap() != null;
        }
        return hasImage;
    }

    /**
     * Parses yyyy-MM-dd and returns the short day name in the default locale; unparseable input
     * returns an empty string. The three helpers below follow the same parse-then-reformat
     * pattern.
     */
    public static String getDayNameFromDate(String strDate) {
        String finalParsedDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dateTime = sdf.parse(strDate);
            sdf = new SimpleDateFormat("EEE");
            finalParsedDate = sdf.format(dateTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalParsedDate;
    }

    /**
     * Short month name of a yyyy-MM-dd date, or an empty string on parse failure.
     */
    public static String getMonthNameFromDate(String strDate) {
        String finalParsedDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dateTime = sdf.parse(strDate);
            sdf = new SimpleDateFormat("MMM");
            finalParsedDate = sdf.format(dateTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalParsedDate;
    }

    /**
     * Two-digit day of month, e.g. "07" for the seventh, or an empty string on parse failure.
     */
    public static String getDayFromDate(String strDate) {
        String finalParsedDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dateTime = sdf.parse(strDate);
            sdf = new SimpleDateFormat("dd");
            finalParsedDate = sdf.format(dateTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalParsedDate;
    }


    /**
     * Short day name followed by dd-MM-yyyy, or an empty string on parse failure.
     */
    public static String getDayNameWithDateFromDate(String strDate) {
        String finalParsedDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dateTime = sdf.parse(strDate);
            sdf = new SimpleDateFormat("EEE, dd-MM-yyyy");
            finalParsedDate = sdf.format(dateTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalParsedDate;
    }


}
