/*
 * Maps the collector report's `<data>` XML onto nested JAXB classes with field access, so each
 * annotated field is filled straight from the element or attribute its annotation names. Reading
 * follows two chains: hiview, xs-config, xs-summary and summary lead to the slice list and
 * average-xs, while architecture and violations lead to the diagram list and total. An element
 * missing from the XML leaves its field null, so any getter along either chain can return null.
 * The two list fields start empty, so a summary without slices or violations without diagrams read
 * as empty lists.
 */
package com.brivimex.plugins.sonar.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Content of the collector's report, the {@code <data>} element:
 * hiview/xs-config/xs-summary/summary with its slices, and architecture/violations with its
 * diagrams.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DataReader {

    @XmlElement(name = "hiview")
    private Hiview hiview;
    @XmlElement(name = "architecture")
    private Architecture architecture;

    public Hiview getHiview() {
        return hiview;
    }

    public Architecture getArchitecture() {
        return architecture;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Hiview {
        @XmlElement(name = "xs-config")
        private XsConfig xsConfig;

        public XsConfig getXsConfig() {
            return xsConfig;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class XsConfig {
        @XmlElement(name = "xs-summary")
        private XsSummary xsSummary;

        public XsSummary getXsSummary() {
            return xsSummary;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class XsSummary {
        @XmlElement(name = "summary")
        private Summary summary;

        public Summary getSummary() {
            return summary;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Summary {
        @XmlElement(name = "slice")
        private List<Slice> slice = new ArrayList<Slice>();
        /**
         * average-xs parses as a Double fraction; the test report's 0.125 is the value that
         * GenericSensorTest expects to see as an XS_PERCENT of 12.5.
         */
        @XmlAttribute(name = "average-xs")
        private Double averageXs;

        public List<Slice> getSlice() {
            return slice;
        }

        public Double getAverageXs() {
            return averageXs;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Architecture {
        @XmlElement(name = "violations")
        private Violations violations;

        public Violations getViolations() {
            return violations;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Violations {
        @XmlElement(name = "diagram")
        private List<Diagram> diagram = new ArrayList<Diagram>();
        /**
         * total is read from its own attribute, not counted from the diagrams: the test report
         * states 5 while its weighted rules sum to 7.
         */
        @XmlAttribute(name = "total")
        private Integer total;

        public List<Diagram> getDiagram() {
            return diagram;
        }

        public Integer getTotal() {
            return total;
        }
    }
}
