/*
 * Holds four quota values as strings, with plain getters and setters and no arithmetic or parsing
 * of its own.
 */
package com.braletro.vidoctopus.entities;

public class QuotaInfo {

    /**
     * The three counters default to the text "0" and subscription_status to empty, so a caller
     * that parses the counters gets zero before any setter runs.
     */
    private String used_this_month = "0";
    private String total_uploads = "0";
    private String total_available = "0";
    private String subscription_status = "";

    public String getUsed_this_month() {
        return used_this_month;
    }

    public void setUsed_this_month(String used_this_month) {
        this.used_this_month = used_this_month;
    }

    public String getTotal_available() {
        return total_available;
    }

    public void setTotal_available(String total_available) {
        this.total_available = total_available;
    }

    public String getSubscription_status() {
        return subscription_status;
    }

    public void setSubscription_status(String subscription_status) {
        this.subscription_status = subscription_status;
    }

    public String getTotal_uploads() {
        return total_uploads;
    }

    public void setTotal_uploads(String total_uploads) {
        this.total_uploads = total_uploads;
    }
}
