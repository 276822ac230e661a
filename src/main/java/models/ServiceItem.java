/*
 * Holds one service entry as public fields and lets Android pass it between components through a
 * Parcel. writeToParcel and the Parcel constructor handle the same six fields in the same order,
 * because a Parcel is read back in the order it was written; CREATOR is the hook Android uses to
 * rebuild items from that stream.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceItem implements Parcelable
{
    public String serviceTitle;
    public String servicePrice;
    public String serviceDur;
    public int resId;
    public int itemType;
    public int serviceId;

    public ServiceItem()
    {

    }

    /**
     * None of the public constructors sets serviceId, so it stays 0 unless the caller assigns the
     * field directly.
     */
    public ServiceItem(String tTitle, String tPrice, String tDur, int resId, int typ)
    {
        serviceTitle = tTitle;
        servicePrice = tPrice;
        serviceDur = tDur;
        this.resId = resId;
        itemType = typ;
    }

    /**
     * Leaves servicePrice and serviceDur null; writeString accepts null and readString returns it
     * as null, so such items still survive a Parcel round trip.
     */
    public ServiceItem(String tTitle, int res, int typ)
    {
        serviceTitle = tTitle;
        resId = res;
        itemType = typ;
    }

    public ServiceItem(String tTitle, String tPrice, int typ)
    {
        serviceTitle = tTitle;
        servicePrice = tPrice;
        itemType = typ;
    }


    /**
     * Reads strings then ints in exactly the order writeToParcel writes them; adding a field means
     * changing both methods at the same position.
     */
    protected ServiceItem(Parcel in) {
        serviceTitle = in.readString();
        servicePrice = in.readString();
        serviceDur = in.readString();
        resId = in.readInt();
        itemType = in.readInt();
        serviceId = in.readInt();
    }

    public static final Creator<ServiceItem> CREATOR = new Creator<ServiceItem>() {
        @Override
        public ServiceItem createFromParcel(Parcel in) {
            return new ServiceItem(in);
        }

        @Override
        public ServiceItem[] newArray(int size) {
            return new ServiceItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceTitle);
        dest.writeString(servicePrice);
        dest.writeString(serviceDur);
        dest.writeInt(resId);
        dest.writeInt(itemType);
        dest.writeInt(serviceId);
    }

}
