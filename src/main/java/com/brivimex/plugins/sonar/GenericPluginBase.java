package com.brivimex.plugins.sonar;

/**Plugin Properties. */
public class GenericPluginBase {
    /**
     * Setting keys read by GenericSensor; describe makes the repository and project keys mandatory,
     * and a true disable key turns the sensor off.
     */
    public static final String STRUCTURE101_REPOSITORY_PROPERTY = "structure101.generic.repository";
    /**
     * Its value reaches the collector as the -depot argument.
     */
    public static final String PROJECT_NAME = "structure101.generic.project";
    public static final String STRUCTURE101_DISABLE = "structure101.generic.disabled";
    public static final String LICENSE_DIR = "structure101.generic.license";

    public static final String FAT = "structure101.generic.fat";
    public static final String TANGLED = "structure101.generic.tangled";
    public static final String DESIGN = "structure101.generic.design";
    public static final String CONTAINER = "structure101.generic.container";
    public static final String MODULE = "structure101.generic.module";
}
