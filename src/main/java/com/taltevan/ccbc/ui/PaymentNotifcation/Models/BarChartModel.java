package com.taltevan.ccbc.ui.PaymentNotifcation.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the graph_api_weekly/monthly/yearly answers: {code, msg, data:[{amount, date}]}.
 */
public class BarChartModel {

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private ArrayList<Datum> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<Datum> getData() {
        return data;
    }

    /** One bar: the amount earned (0 when missing) and its yyyy-MM-dd date. */
    public static class Datum {
        @SerializedName("amount")
        private Double amount = 0.0;
        @SerializedName("date")
        private String date;

        public Double getAmount() {
            return amount;
        }

        public String getDate() {
            return date;
        }
    }
}
