/*
 * Holds one contact's image, name, number, type, checked flag, id and premium value in public
 * fields. The constructors set only the name, number, type and, optionally, the flag, and leave
 * the rest null.
 */
package models;

public class ContactObject {

    public String contact_image;
    public String contact_name;
    public String contact_number;
    public int item_Type;
    public Boolean isCheck;
    public String id;
    public String premium;
    public ContactObject(){

    }

    public ContactObject(String contact_name, String contact_number, int item_Type) {
        this.contact_name = contact_name;
        this.contact_number = contact_number;
        this.item_Type = item_Type;
    }

    public ContactObject(String contact_name, String contact_number, int item_Type, Boolean isCheck) {
        this.contact_name = contact_name;
        this.contact_number = contact_number;
        this.item_Type = item_Type;
        this.isCheck = isCheck;
    }

    /**
     * Maps "1" to true and "0" or any other text to false, ignoring case. A null argument throws.
     */
    public void setIsCheck(String isCheckStr) {
        this.isCheck = isCheckStr.equalsIgnoreCase("0")?false:isCheckStr.equalsIgnoreCase("1")?true:false;
    }
}
