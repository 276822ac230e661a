/* Stand-in for HorizontalExpCalendar's Config (library not served here): only what the app uses. */
package com.mikesu.horizontalexpcalendar.common;

import org.joda.time.DateTime;

/** Shared calendar settings. selectionDate is the selected day, kept across calendar instances. */
public class Config {
    public enum ViewPagerType { MONTH, WEEK }

    public static DateTime selectionDate = new DateTime();

    private Config() {
    }
}
