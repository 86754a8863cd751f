package com.quatetec.resultJ;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An object that writes itself as an xml element and builds a new instance from one.
 */
public interface Xmlable {

    public Element getElement(Document document);

    /**
     * Builds a new object from element; XmlParser calls it on an instance made with the
     * no-argument constructor.
     */
    public Object getObject(Element element);
}
