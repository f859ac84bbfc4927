package com.braletro.vidoctopus.entities;

/**
 * One feature row of the pricing table. basic and premium are "" (hidden), a tick or text.
 */
public class SubscriptionPackageDetail {

    private String title = "";
    private String description = "";
    private String basic = "";
    private String premium = "";
    private String info_link = "";

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBasic() {
        return basic;
    }

    public String getPremium() {
        return premium;
    }

    public String getInfo_link() {
        return info_link;
    }

}
