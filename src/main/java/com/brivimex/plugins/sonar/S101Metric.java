/*
 * Enum pairing a Structure101 metric name with a scope; toString joins them with an underscore, so
 * FAT_LEAF_PACKAGE prints "fat_leaf package".
 */
package com.brivimex.plugins.sonar;

public enum S101Metric {

    TANGLED_DESIGN("tangled", "design"), FAT_DESIGN("fat", "design"), FAT_LEAF_PACKAGE("fat", "leaf package"), FAT_CLASS(
            "fat", "class"), FAT_METHOD("fat", "method");

    private String scope;
    private String name;

    S101Metric(String name, String scope) {
        this.scope = scope;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getScope() {
        return scope;
    }

    @Override
    public String toString() {
        return name + "_" + scope;
    }

}
