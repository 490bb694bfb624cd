/*
 * Holds the four attributes of one `<slice>` element, read by JAXB field access; any attribute
 * left out of the XML stays null, so callers must check the boxed values before unboxing them.
 */
package com.brivimex.plugins.sonar.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/** One {@code <slice>} of the XS summary: a metric (tangle, fat) measured at a scope. */
@XmlAccessorType(XmlAccessType.FIELD)
public class Slice {

    @XmlAttribute(name = "metric")
    private String metric;
    @XmlAttribute(name = "scope")
    private String scope;
    /**
     * In the test report, tangle at design scope carries 42.5 and 3 contributors, which the sensor
     * test expects as TANGLE_DESIGN and its offender count.
     */
    @XmlAttribute(name = "cumulative-xs")
    private Double cumulativeXs;
    @XmlAttribute(name = "num-contributors")
    private Integer numContributors;

    public String getMetric() {
        return metric;
    }

    public String getScope() {
        return scope;
    }

    public Double getCumulativeXs() {
        return cumulativeXs;
    }

    public Integer getNumContributors() {
        return numContributors;
    }
}
