// Stands in for the maker's HTTP wrapper checks (com.network.http.util.Preconditions).
package com.network.http.util;

public class Preconditions {
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
