package com.braletro.vidoctopus.webapi;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every services.php reply: {"Response": "success" or another word, "Message": text
 * for the user, "Result": the payload}. The keys are capitalised, as HttpMultipartPost reads them.
 */
public class Response<T> {

    @SerializedName("Response")
    private String response = "";
    @SerializedName("Message")
    private String message = "";
    /**
     * Null when the reply carries no payload.
     */
    @SerializedName("Result")
    private T result;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
