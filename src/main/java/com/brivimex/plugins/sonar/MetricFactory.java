/*
 * Builds SonarQube Metric objects that keep historical data. The long overload sets the
 * qualitative flag and domain on the builder, then sets description, direction and domain again on
 * the created metric. The short overload sets only key, name and value type.
 */
package com.brivimex.plugins.sonar;

import org.sonar.api.measures.Metric;

/**Class to Construct Metrics.*/
public class MetricFactory
{
    public static Metric create(String key, String name, String description, Metric.ValueType valueType, Integer direction, Boolean qualitative, String domain)
    {
        final Metric.Builder builder = new Metric.Builder(key, name, valueType);
        builder.setDeleteHistoricalData(false);
        builder.setQualitative(qualitative);
        builder.setDomain(domain);

        final Metric metric = builder.create();
        metric.setDescription(description);
        metric.setDirection(direction);
        metric.setDomain(domain);

        return metric;
    }

    public static Metric create(String key, String name, Metric.ValueType valueType) {
        final Metric.Builder builder = new Metric.Builder(key, name, valueType);
        builder.setDeleteHistoricalData(false);
        return builder.create();
    }

}
