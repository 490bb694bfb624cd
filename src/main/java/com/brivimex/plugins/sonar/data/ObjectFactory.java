package com.brivimex.plugins.sonar.data;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB registry of the collector's report: its root element {@code <data>} unmarshals to a
 * JAXBElement holding a DataReader.
 */
@XmlRegistry
public class ObjectFactory {

    private static final QName DATA_QNAME = new QName("", "data");

    @XmlElementDecl(namespace = "", name = "data")
    public JAXBElement<DataReader> createData(DataReader value) {
        return new JAXBElement<DataReader>(DATA_QNAME, DataReader.class, null, value);
    }
}
