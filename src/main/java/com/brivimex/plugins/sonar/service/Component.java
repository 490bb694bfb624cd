/*
 * Gson model of a component's JSON object; its measures list is filled from the "measures" array
 * and stays null when that key is absent.
 */
package com.brivimex.plugins.sonar.service;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Component {

    @SerializedName("measures")
    @Expose
    private List<Measure> measures;

    /**
     *
     * @return
     * The measures
     */
    public List<Measure> getMeasures() {
        return measures;
    }

}
