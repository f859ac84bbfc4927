package com.braletro.vidoctopus.auth.facebook;

/**
 * The data object under a Facebook user's profile picture. Nothing reads its fields.
 */
public class FacebookPictureData {
}
