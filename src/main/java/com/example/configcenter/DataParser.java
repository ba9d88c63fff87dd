package com.example.configcenter;

import java.util.Map;

/** Turns an entry's key/value pairs into its data object. */
public interface DataParser<T> {
    /**
     * Receives a non-null map; Publess calls it only when the store returned data.
     */
    T parse(Map<String, String> data);
}
