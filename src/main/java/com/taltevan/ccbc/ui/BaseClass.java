/*
 * Static date, time and slot helpers plus shared integer codes. The date helpers take yyyy-MM-dd
 * strings and either build a short display label or log a reformatted date, using SimpleDateFormat
 * and Calendar with the device's default time zone. The time helper turns HH:mm:ss into 12-hour
 * text. No method keeps state between calls.
 */
package com.taltevan.ccbc.ui;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BaseClass {
    private static String TAG = BaseClass.class.getSimpleName();

    /**
     * Each value from 11 to 23 appears once across these two declarations; custNoAppointment below
     * is 189.
     */
    public static int scissor_Item = 11, add_Item = 14, date_item = 12, service_Item = 13;

    public static int slot_blocker = 15,dayTimeMonth=16,custDetails=17,shopHours=18,sidebar=19,notification=20,sidebar2=21,contactList=22,chkContactList=23;
    public static int custNoAppointment = 189;


    /**
     * Compares tomorrow's and today's dates as dd-MM-yyyy strings. Adding a day always changes
     * that string, so the result is Tomorrow.
     */
    public static String CompareDates() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);  // number of days to add
        Date date1 = c.getTime();

        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
        String newDate = myFormat.format(date1);
        String currentDate = myFormat.format(Calendar.getInstance().getTime());
        if (newDate.equals(currentDate)) {
            return "Today";
        } else {
            return "Tomorrow";
        }
    }

    /**
     * Builds a label of weekday, day, month abbreviation and a Today/Tomorrow tag from a
     * yyyy-MM-dd string, and returns null unchanged. For today with month part 03 and day part 05,
     * the result is the weekday followed by 05-Mar Today.
     */
    public static String returnDate(String date1) {
        Log.d("time show", String.valueOf(date1));
        if (date1 != null) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, 1);  // number of days to add
            Date date = c.getTime();

            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
            String newDate = myFormat.format(date);
            String currentDate = myFormat.format(Calendar.getInstance().getTime());

            // Stays empty for dates other than today or tomorrow, which leaves a trailing space at
            // the end of the result.
            String isDate = "";
            if (date1.equalsIgnoreCase(currentDate)) {
                isDate = "Today";
            } else if (date1.equalsIgnoreCase(newDate)) {
                isDate = "Tomorrow";

            }
            String day = "";
            try {
                Date dt = new SimpleDateFormat("yyyy-MM-dd").parse(date1);
                SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
                // The weekday name follows the default locale, while the month names below are
                // fixed English. If parsing fails, the day stays empty and the result starts with
                // a space.
                day = dayFormat.format(dt);
            } catch (ParseException e) {
                Log.e("Date exception:  ", e.toString());
            }
            // Needs at least three dash-separated parts, or value[2] throws. Months match with or
            // without a leading zero, and an unmatched month part passes through unchanged.
            String[] value = date1.split("-");
            if (value[1].equals("01") || value[1].equals("1")) {
                value[1] = "Jan";
            }
            if (value[1].equals("02") || value[1].equals("2")) {
                value[1] = "Feb";
            }
            if (value[1].equals("03") || value[1].equals("3")) {
                value[1] = "Mar";
            }
            if (value[1].equals("04") || value[1].equals("4")) {
                value[1] = "Apr";
            }
            if (value[1].equals("05") || value[1].equals("5")) {
                value[1] = "May";
            }
            if (value[1].equals("06") || value[1].equals("6")) {
                value[1] = "Jun";
            }
            if (value[1].equals("07") || value[1].equals("7")) {
                value[1] = "Jul";
            }
            if (value[1].equals("08") || value[1].equals("8")) {
                value[1] = "Aug";
            }
            if (value[1].equals("09") || value[1].equals("9")) {
                value[1] = "Sep";
            }
            if (value[1].equals("10")) {
                value[1] = "Oct";
            }
            if (value[1].equals("11")) {
                value[1] = "Nov";
            }
            if (value[1].equals("12")) {
                value[1] = "Dec";
            }

            isDate = day + " " + value[2] + "-" + value[1] + " " + isDate;
            return isDate;
        } else return date1;
    }

    /**
     * Example: 14:30:00 gives 2:30PM. Input must match HH:mm:ss; otherwise date stays null and
     * formatting it fails.
     */
    public static String convertTwelveHour(String time1) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        java.util.Date date = null;
        try {
            date = simpleDateFormat.parse(time1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("h:mma", Locale.ENGLISH);

        return sdf.format(date);
    }

    /**
     * Only logs the date in EEE dd,MMM form and returns nothing; the input must parse as
     * yyyy-MM-dd.
     */
    public static void dateConvertDay(String input) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format2 = new SimpleDateFormat("EEE dd,MMM");

        Date date2 = null;
        try {
            date2 = format1.parse(input);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.v("Changed date", format2.format(date2) + "");
    }

    /**
     * Calendar.add clamps the day when the target month is shorter, so the 31st moved into a
     * 30-day month becomes the 30th. Negative amounts move backward.
     */
    public static Date addMonth(Date date, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, amount);
        return cal.getTime();
    }
    public static Date addDay(Date date, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Adding to DAY_OF_YEAR carries across month and year ends.
        cal.add(Calendar.DAY_OF_YEAR, amount);
        return cal.getTime();
    }

    public static void dateFormatter_test(String dateStr) {

        Log.i("date", "dateStr: " + dateStr);
        // Logs the three dash-separated parts only; fewer than three parts throws.
        String arr[] = dateStr.split("-");

        String one = arr[0];
        String two = arr[1];
        String three = arr[2];
        Log.i(TAG, "One: " + one + " two: " + two + " three: " + three);
    }

    public static void dateFormatter(String dateStr) {

        Log.i("date", "dateStr: " + dateStr);

        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        try {
            dt1 = format1.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        System.out.println(dt1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dt1);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dateValue = "" + day + " ";
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

        // MONTH is zero-based, so it is compared with the Calendar constants rather than 1 to 12,
        // while DAY_OF_MONTH above is one-based.
        int month = calendar.get(Calendar.MONTH);
        Log.i("getMonth", "value of month: " + month);
        String monthValue = "";
        if (Calendar.JANUARY == month) {
            monthValue = "JANUARY";
        } else if (Calendar.FEBRUARY == month) {
            monthValue = "FEBRUARY";
        } else if (Calendar.MARCH == month) {
            monthValue = "MARCH";
        } else if (Calendar.APRIL == month) {
            monthValue = "APRIL";
        } else if (Calendar.MAY == month) {
            monthValue = "MAY";
        } else if (Calendar.JUNE == month) {
            monthValue = "JUNE";
        } else if (Calendar.JULY == month) {
            monthValue = "JULY";
        } else if (Calendar.AUGUST == month) {
            monthValue = "AUGUST";
        } else if (Calendar.SEPTEMBER == month) {
            monthValue = "SEPTEMBER";
        } else if (Calendar.OCTOBER == month) {
            monthValue = "OCTOBER";
        } else if (Calendar.NOVEMBER == month) {
            monthValue = "NOVEMBER";
        } else if (Calendar.DECEMBER == month) {
            monthValue = "DECEMBER";
        }
        String setDay="";
        if (Calendar.MONDAY == weekDay) {
          setDay="monday";
        } else if (Calendar.TUESDAY == weekDay) {
            setDay="tuesday";
        } else if (Calendar.WEDNESDAY == weekDay) {
            setDay="wednesday";
        } else if (Calendar.THURSDAY == weekDay) {
            setDay="thursday";
        } else if (Calendar.FRIDAY == weekDay) {
            setDay="friday";
        } else if (Calendar.SATURDAY == weekDay) {
            setDay="saturday";
        } else if (Calendar.SUNDAY == weekDay) {
            setDay="sunday";
        }

        // dateValue already ends with a space, so the logged text has two spaces before the month,
        // as in friday 5  MARCH. Nothing is returned.
        String setDate=setDay+" "+dateValue+" "+monthValue;
        Log.i("setDate", "set changed date: "+setDate );
    }

    /**
     * Takes the hour before the first colon and returns how many 5-hour slots it spans, rounded
     * up; minutes are ignored. Worked: 13:45 gives 13/5 = 2.6, so 3, and 10:00 gives 2.0, so 2.
     */
    public static int checkSlotTiming(String sTime){
        Log.i(TAG, "fetch: "+sTime );
        String[]splitTime=sTime.split(":");
        String part1=splitTime[0];
        int hour= Integer.parseInt(part1);
        Log.d(TAG, "check Slot Timings: "+hour );
        int totalMints=hour;
        Log.v(TAG, "total minutes: "+totalMints);
        int time;
        double c=5;
        // Dividing by the double c keeps the fraction, and String.valueOf of such a double always
        // contains a dot, so part[1] below exists.
        double divide=totalMints/c;

        String div=String .valueOf(divide);
        Log.v(TAG, "divide is: "+div);

        // rounds up to the next whole slot when there is a fractional part
         String[]part=div.split("\\.");
        String part_1 =part[0];
        String part2=part[1];
        int part_value=Integer.parseInt(part_1);
        double value_2=Double.parseDouble(part2);
        Log.d(TAG, "check Timings: "+part_value+" part2: "+value_2);

        if(value_2!=0){
            time=part_value+1;
        } else {
            time=part_value;
        }
        return time;
    }

}
