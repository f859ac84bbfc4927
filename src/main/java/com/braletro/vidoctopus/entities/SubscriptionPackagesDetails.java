/*
 * Wraps a list of SubscriptionPackageDetail features that stays null until setFeatures stores one;
 * the getter hands back that same list reference.
 */
package com.braletro.vidoctopus.entities;

import java.util.ArrayList;

public class SubscriptionPackagesDetails {

    private ArrayList<SubscriptionPackageDetail> features;

    public ArrayList<SubscriptionPackageDetail> getFeatures() {
        return features;
    }

    public void setFeatures(ArrayList<SubscriptionPackageDetail> features) {
        this.features = features;
    }
}
