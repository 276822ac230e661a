/*
 * Represents one calendar row: either an appointment (time, customer, duration, service type) or
 * an add-entry row (day label, text, resource id), with item_Type telling them apart. Parcelable
 * lets lists of rows be passed between Android components, and Comparable lets them be sorted by
 * servTime.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class calendarCustDetailsItem implements Parcelable, Comparable<calendarCustDetailsItem>
{
    public String servTime;
    public String custName;
    public String servDuration;
    public String servType;
    public int item_Type;
    public String app_id;
    public String dayMonth;
    public String addItem;
    public int res_Id;
    public String cust_id;
    public String premium;

    public calendarCustDetailsItem()
    {

    }

    /**
     * Builds an appointment row; app_id, cust_id and the add-entry fields stay null.
     */
    public calendarCustDetailsItem(String tTiming, String tName, String tDuration, String tType, int item)
    {
        servTime = tTiming;
        custName = tName;
        servDuration = tDuration;
        servType = tType;
        item_Type = item;
    }


    /**
     * Builds an add-entry row; the appointment fields stay null, so sorting such rows with
     * compareTo throws.
     */
    public calendarCustDetailsItem(String tDate, String tItem, int res, int item_type)
    {
        dayMonth = tDate;
        addItem = tItem;
        res_Id = res;
        item_Type = item_type;
    }

    /**
     * Reads ten fields in the same order writeToParcel writes them: four strings, an int, three
     * strings, an int, then a string.
     */
    protected calendarCustDetailsItem(Parcel in) {
        servTime = in.readString();
        custName = in.readString();
        servDuration = in.readString();
        servType = in.readString();
        item_Type = in.readInt();
        app_id = in.readString();
        dayMonth = in.readString();
        addItem = in.readString();
        res_Id = in.readInt();
        cust_id = in.readString();
    }

    public static final Creator<calendarCustDetailsItem> CREATOR = new Creator<calendarCustDetailsItem>() {
        @Override
        public calendarCustDetailsItem createFromParcel(Parcel in) {
            return new calendarCustDetailsItem(in);
        }

        @Override
        public calendarCustDetailsItem[] newArray(int size) {
            return new calendarCustDetailsItem[size];
        }
    };

    /**
     * Builds a new raw ArrayList of four fixed day labels on each call; it ignores every field of
     * the item.
     */
    public ArrayList getDates()
    {
        ArrayList Dates = new ArrayList();

        Dates.add("Monday 22 Jan 2017");
        Dates.add("Tuesday 23 Jan 2017");
        Dates.add("Wednesday 24 Jan 2017");
        Dates.add("Thursday 25 Jan 2017");

        return Dates;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(servTime);
        dest.writeString(custName);
        dest.writeString(servDuration);
        dest.writeString(servType);
        dest.writeInt(item_Type);
        dest.writeString(app_id);
        dest.writeString(dayMonth);
        dest.writeString(addItem);
        dest.writeInt(res_Id);
        dest.writeString(cust_id);
    }


    /**
     * Compares servTime as plain text, not as a time, so order depends on the string format:
     * "10:00" sorts before "9:00" because '1' is less than '9'. A null servTime on this item
     * throws NullPointerException.
     */
    @Override
    public int compareTo(calendarCustDetailsItem another)
    {
        return servTime.compareTo(another.servTime);
    }
}
