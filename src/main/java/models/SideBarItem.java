package models;

public class SideBarItem implements Comparable<SideBarItem>
{
    public String id;
    public String side_time;
    public String side_name;
    public int item_Type;
    public String slotStatus;
    public String side_slots;
    public String slot_id;


    public SideBarItem()
    {

    }


    public SideBarItem(String tId, String tTiming, String tname, int tType)
    {
        id = tId;
        side_time = tTiming;
        side_name = tname;
        item_Type = tType;
    }


    /**
     * Orders by slot_id as a number, so "9" comes before "10". Both items need a numeric slot_id.
     */
    @Override
    public int compareTo(SideBarItem another)
    {
        return Double.compare(Double.parseDouble(slot_id), Double.parseDouble(another.slot_id));
    }
}
