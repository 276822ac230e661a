/*
 * Gson models for the list_of_customer_notification answer: a code, a msg and a list of Datum
 * payment notifications. CustomerActivity keeps only data when code is 200, and otherwise toasts
 * msg. Each Datum carries one payment's customer, service, price and time fields as strings,
 * exactly as the server sends them.
 */
package com.taltevan.ccbc.ui.PaymentNotifcation.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the list_of_customer_notification answer: {code, msg, data:[notification]}.
 */
public class NotificationModel {

    /**
     * 200 means success to CustomerActivity; Gson leaves this at 0 when the key is absent, which
     * counts as a failure.
     */
    @SerializedName("code")
    private int code;
    /**
     * Shown as a toast when the code is not 200.
     */
    @SerializedName("msg")
    private String msg;
    /**
     * Null when the key is absent; Gson fills it with Datum objects only, in answer order.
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
     * One payment notification. Serializable because it is passed to NotificationDetailsActivity
     * as the "notificationModel" extra. totalPrice and profileImage start as "" so a missing key
     * does not break the callers' equals("") checks.
     */
    public static class Datum implements Serializable {
        /**
         * The notification's own id, which is separate from customerId.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("full_name")
        private String fullName;
        @SerializedName("service_title")
        private String serviceTitle;
        /**
         * Price kept as the server's string; it defaults to "" so a missing key yields an empty
         * string rather than null.
         */
        @SerializedName("total_price")
        private String totalPrice = "";
        /**
         * The date and time fields are stored unparsed; any formatting is left to whoever reads
         * them.
         */
        @SerializedName("post_date")
        private String postDate;
        @SerializedName("start_time")
        private String startTime;
        @SerializedName("gmt_date")
        private String gmtDate;
        @SerializedName("gmt_time")
        private String gmtTime;
        /**
         * Same "" default as totalPrice, with the same effect on a missing key.
         */
        @SerializedName("profile_image")
        private String profileImage = "";
        /**
         * The id of the customer who made this payment.
         */
        @SerializedName("customer_id")
        private String customerId;
        @SerializedName("email")
        private String email;
        @SerializedName("cell_number")
        private String cellNumber;

        public String getId() {
            return id;
        }

        public String getFullName() {
            return fullName;
        }

        public String getServiceTitle() {
            return serviceTitle;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getPostDate() {
            return postDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getGmtDate() {
            return gmtDate;
        }

        public String getGmtTime() {
            return gmtTime;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getEmail() {
            return email;
        }

        public String getCellNumber() {
            return cellNumber;
        }
    }
}
