package com.brivimex.plugins.sonar.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/** One architecture {@code <diagram>} with the rules that the code violates. */
@XmlAccessorType(XmlAccessType.FIELD)
public class Diagram {

    @XmlElement(name = "violated-rule")
    private List<ViolatedRule> violatedRule = new ArrayList<ViolatedRule>();

    public List<ViolatedRule> getViolatedRule() {
        return violatedRule;
    }
}
