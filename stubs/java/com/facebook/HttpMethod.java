// Stand-in for the Facebook Android SDK 3 enum com.facebook.HttpMethod.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
