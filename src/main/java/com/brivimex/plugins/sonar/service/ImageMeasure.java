/*
 * Gson target for the measures reply: only the top-level component object is mapped, and it stays
 * null when the JSON lacks that key.
 */
package com.brivimex.plugins.sonar.service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageMeasure {

    @SerializedName("component")
    @Expose
    private Component component;

    /**
     *
     * @return
     * The component
     */
    public Component getComponent() {
        return component;
    }

    /**
     *
     * @param component
     * The component
     */
    public void setComponent(Component component) {
        this.component = component;
    }

}
