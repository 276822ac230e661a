/*
 * Holds one row in public fields. It is filled either as a service, with name, time and cost
 * strings, or as three timing strings with a method number. Both constructors set item_Type, and
 * callers assign every other field.
 */
package models;

public class ScissorServiceItem implements Comparable<ScissorServiceItem> {
    public String service_Name;
    public String service_Time;
    public String service_Cost;
    /**
     * This is a Boolean object, so it is null, not false, until it is assigned.
     */
    public Boolean isVisible;
    public int item_Type;
    /**
     * Neither constructor sets morning_time.
     */
    public String timing, timingAft, timingEve,morning_time;
    public String service_Id;
    public String endTime;
    public String barber_Id;
    public String slot_id;
    public int method;
    public ScissorServiceItem(){

    }

    public ScissorServiceItem(String service_Name, String service_Time, String service_Cost, int item_Type) {
        this.service_Name = service_Name;
        this.service_Time = service_Time;
        this.service_Cost = service_Cost;
        this.item_Type = item_Type;
    }

    public ScissorServiceItem(String timing, String timingAft, String timingEve, int item_Type, int method) {
        this.timing = timing;

        this.timingAft = timingAft;
        this.timingEve = timingEve;
        this.item_Type = item_Type;
        this.method = method;
    }

    /**
     * Numeric order on slot_id, which no constructor sets, so assign it before sorting because a
     * null throws. For example, "9" sorts before "10".
     */
    @Override
    public int compareTo(ScissorServiceItem scissorServiceItem) {
        // Text that is not a decimal number throws NumberFormatException, while "2.5" parses and
        // sorts between "2" and "3".
        return Double.compare(Double.parseDouble(slot_id), Double.parseDouble(scissorServiceItem.slot_id));
    }
}
