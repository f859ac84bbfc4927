package com.braletro.vidoctopus.entities;

/**
 * Result of the Dailymotion credentials check. Nothing of it is read, so it declares no fields.
 */
public class DailymotionCredentialsObtained {

}
