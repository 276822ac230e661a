/*
 * Holds one day's shop hours for display, with an open flag parsed from a string.
 */
package models;

public class ShopHoursItem
{
    public String day;
    public String timing;
    public int type;
    /**
     * Stays null until setIsOpen is called, because neither constructor sets it.
     */
    public Boolean isOpen;
    public String shopDate;

    public ShopHoursItem()
    {

    }


    public ShopHoursItem(String d, String t, int ty, String date)
    {
        super();
        day = d;
        timing = t;
        type = ty;
        shopDate = date;
    }


    /**
     * Maps "1" to true and "0" or any other string to false; a null argument throws
     * NullPointerException.
     */
    public void setIsOpen(String is)
    {
        if(is.equalsIgnoreCase("0"))
        {
            isOpen = Boolean.FALSE;
        }

        else if(is.equalsIgnoreCase("1"))
        {
            isOpen = Boolean.TRUE;
        }

        else
        {
            isOpen = Boolean.FALSE;
        }
    }

}
