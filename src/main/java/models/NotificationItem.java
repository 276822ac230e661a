/*
 * Holds one notification's id, text, date and type, and sorts by date.
 */
package models;

public class NotificationItem implements Comparable<NotificationItem> {
    public String not_id;
    public String not_text;
    public String not_date;
    public int not_type;

    public NotificationItem(){

    }

    public NotificationItem(String not_id, String not_text, int not_type) {
        this.not_id = not_id;
        this.not_text = not_text;
        this.not_type = not_type;
    }

    /**
     * Compares not_date as plain strings. No constructor sets it, so a null date throws.
     */
    @Override
    public int compareTo(NotificationItem o) {
        return not_date.compareTo(o.not_date);
    }
}
