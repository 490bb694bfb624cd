/*
 * Non-instantiable holder of string constants: the plugin name, a dashboard key, and the domain
 * and scope names that match the values used by S101Metric.
 */
package com.brivimex.plugins.sonar;

public final class S101PluginBase
{
    public static final String NAME = "Structure101";
    // SECTIONS
    public static final String S101_DASHBORD_KEY = "s101dashboardkey";

    // DOMAINS
    public static final String FAT = "fat";
    public static final String TANGLED = "tangled";

    // SCOPES
    public static final String LEAF_PACKAGE = "leaf package";
    public static final String DESIGN = "design";
    public static final String CLASS = "class";
    public static final String METHOD = "method";

}
