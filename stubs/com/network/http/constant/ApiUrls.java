// Stands in for the maker's HTTP wrapper URL constants (com.network.http.constant.ApiUrls).
package com.network.http.constant;

public class ApiUrls {
    /** Set by the system property paperless.baseUrl; this machine by default. */
    public static String baseUrl = System.getProperty("paperless.baseUrl", "http://127.0.0.1");
}
