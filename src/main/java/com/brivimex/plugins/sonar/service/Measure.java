/*
 * Gson model of one measure that keeps only its value, read into a String, so numeric values
 * arrive as text.
 */
package com.brivimex.plugins.sonar.service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Measure {

    @SerializedName("value")
    @Expose
    private String value;

    /**
     *
     * @return
     * The value
     */
    public String getValue() {
        return value;
    }

}
