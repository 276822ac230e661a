package com.taltevan.ccbc.ui.PaymentNotifcation.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the get_online_appointment_detail answer: {code, msg, data:{details}}.
 */
public class NotificationDetailsModel {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Payment details of one appointment. Serializable because it is passed to
     * NotificationDetailsActivity as the "notificationDetailsModel" extra. tip starts as "" so a
     * missing key does not break the caller's equals("") check; chargeId stays null when missing,
     * which hides the refund button.
     */
    public static class Data implements Serializable {
        @SerializedName("tip")
        private String tip = "";
        @SerializedName("charge_id")
        private String chargeId;
        @SerializedName("app_id")
        private String appId;
        @SerializedName("total_price")
        private String totalPrice;

        public String getTip() {
            return tip;
        }

        public String getChargeId() {
            return chargeId;
        }

        public String getAppId() {
            return appId;
        }

        public String getTotalPrice() {
            return totalPrice;
        }
    }
}
