package com.braletro.vidoctopus.auth.facebook;

/**
 * Holds the data object nested under a Facebook user's profile picture.
 */
public class FacebookPicture {

    /**
     * This picture object is used for retrieving profile picture of user info of facebook sdk.
     * It refers to data object of user object.
     */

    private FacebookPictureData data = null;

    /**
     * Never returns null: when unset, a new empty object is returned each call and is not stored,
     * so changes made to it are lost.
     */
    public FacebookPictureData getData() {
        if(data == null) {
            return new FacebookPictureData();
        }
        return data;
    }

    public void setData(FacebookPictureData data) {
        this.data = data;
    }

}
