/*
 * Reads the num-violations-weighted attribute of one violated rule, null when absent; the test
 * report's weights 4, 2 and 1 are expected to total 7.
 */
package com.brivimex.plugins.sonar.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/** One {@code <violated-rule>} of a diagram. */
@XmlAccessorType(XmlAccessType.FIELD)
public class ViolatedRule {

    @XmlAttribute(name = "num-violations-weighted")
    private Integer numViolationsWeighted;

    public Integer getNumViolationsWeighted() {
        return numViolationsWeighted;
    }
}
