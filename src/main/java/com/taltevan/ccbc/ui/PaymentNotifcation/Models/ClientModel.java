/*
 * Gson models for the list_of_customer answer: an outer object with code, msg and a list of Datum
 * clients, where each Datum holds a client's id, image, name, email and cell number.
 * CustomerActivity receives a Datum as a Serializable extra and reads its name, email, cell number
 * and id.
 */
package com.taltevan.ccbc.ui.PaymentNotifcation.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the list_of_customer answer: {code, msg, data:[client]}.
 */
public class ClientModel {

    /**
     * The status code; an int field that Gson leaves at 0 when the key is absent.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    /**
     * Stays null when the answer has no data key.
     */
    @SerializedName("data")
    private List<Datum> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Datum> getData() {
        return data;
    }

    /**
     * One client. Serializable because it is passed to CustomerActivity as the "clientModel" extra.
     * profileImage starts as "" so a missing key does not break the callers' equals("") checks.
     */
    public static class Datum implements Serializable {
        /**
         * The customer id that CustomerActivity sends as customer_id.
         */
        @SerializedName("id")
        private String id;
        /**
         * Defaults to "" so it is never null when the key is missing; a JSON null in the answer
         * would still set it to null.
         */
        @SerializedName("profile_image")
        private String profileImage = "";
        @SerializedName("full_name")
        private String fullName;
        @SerializedName("email")
        private String email;
        @SerializedName("cell_number")
        private String cellNumber;

        /**
         * Gson builds Datum through this no-argument constructor, so the profileImage initializer
         * runs before the JSON fields are applied.
         */
        public Datum() {
        }

        public String getId() {
            return id;
        }

        /**
         * Each setter replaces one field; none of them checks its value, so null is accepted.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public void setProfileImage(String profileImage) {
            this.profileImage = profileImage;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getCellNumber() {
            return cellNumber;
        }

        public void setCellNumber(String cellNumber) {
            this.cellNumber = cellNumber;
        }
    }
}
