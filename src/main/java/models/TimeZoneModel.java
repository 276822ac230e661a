/*
 * Plain holder pairing a time zone name with its difference string, filled by direct field access.
 */
package models;

public class TimeZoneModel
{
    public String timeZoneName;
    public String timeZoneDiff;

    public TimeZoneModel()
    {

    }

}
