package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads and writes the xml form of settings and objects.
 *
 * Every object element carries a "class" attribute with the Java class it was written from.
 * Xmlable objects write their own element, and are rebuilt by that class's constructor taking an
 * element or, without one, by asking an instance made with its no-argument constructor for
 * getObject. Strings, numbers, booleans, colours and
 * fonts are written as a "value" element holding the text in a "value" attribute; arrays as an
 * "array" element with one child per entry; null as a "null" element; result panels and templates
 * as a "panel" element holding their settings. Anything else is written as
 * its text and cannot be rebuilt.
 *
 * Colours are written "r;g;b;a" and fonts "name;style;size".
 */
public class XmlParser {

    private final Document document;

    public XmlParser() {
        document = newDocument();
    }

    public Document getDocument() {
        return document;
    }

    public void write(String fileName) {
        try {
            getTransformer().transform(new DOMSource(document), new StreamResult(new File(fileName)));
        } catch (Exception e) {
            RJ.showError("XmlParser.write: " + e, e);
        }
    }

    private static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            RJ.showError("XmlParser: " + e, e);
            // The parser then holds a null document.
            return null;
        }
    }

    private static Transformer getTransformer() throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // Indented output, one element per line.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        return transformer;
    }

    /**
     * Parses an xml file; null when it cannot be read.
     */
    public static Document read(String fileName) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
        } catch (Exception e) {
            RJ.showError("XmlParser.read: " + e, e);
            return null;
        }
    }

    /**
     * Parses an xml text and returns its root element; null when it cannot be parsed.
     */
    public static Element readFromString(String xml) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            return doc.getDocumentElement();
        } catch (Exception e) {
            RJ.showError("XmlParser.readFromString: " + e, e);
            return null;
        }
    }

    /**
     * For a document, the first element inside its root element (the root wraps what was stored);
     * for an element, its first child element. Null when there is none.
     */
    public static Element getFirstChildElement(Object node) {
        // A document's root wraps the stored content, so the search starts inside it.
        Node parent = (node instanceof Document) ? ((Document) node).getDocumentElement() : (Node) node;
        if (parent != null) {
            NodeList list = parent.getChildNodes();
            for (int i = 0; i < list.getLength(); i++) {
                if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    return (Element) list.item(i);
                }
            }
        }
        return null;
    }

    public static Element[] getChildElement(Element element) {
        ArrayList<Element> elements = new ArrayList<>();
        NodeList list = element.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
                elements.add((Element) list.item(i));
            }
        }
        return elements.toArray(new Element[0]);
    }

    /**
     * Appends the element of value to parent, with the key in its "id" attribute.
     */
    public static void appendChild(Document document, Element parent, String key, Object value) {
        Element element = getElement(document, value);
        // Set after getElement, so it replaces any id the element already had.
        element.setAttribute("id", key);
        parent.appendChild(element);
    }

    public static Element getElement(Document document, Object object) {
        Element element;
        if (object == null) {
            // Carries no class attribute; getObject checks the node name before it reads one.
            return document.createElement("null");
        } else if (object instanceof Xmlable) {
            // The object may set its own class attribute; one is added below only when missing.
            element = ((Xmlable) object).getElement(document);
        } else if (object.getClass().isArray()) {
            element = document.createElement("array");
            int length = Array.getLength(object);
            for (int i = 0; i < length; i++) {
                // Each entry is written whole with its own class, so nested arrays and null
                // entries come back.
                element.appendChild(getElement(document, Array.get(object, i)));
            }
        } else {
            element = document.createElement("value");
            element.setAttribute("value", toValueString(object));
        }
        if (!element.hasAttribute("class")) {
            // For arrays this is the array class name, such as "[I", which Class.forName reads
            // back so getObject finds the component type.
            element.setAttribute("class", object.getClass().getName());
        }
        return element;
    }

    private static String toValueString(Object object) {
        if (object instanceof Color) {
            return toString((Color) object);
        } else if (object instanceof Font) {
            return toString((Font) object);
        }
        // Other types keep only their text; toValue has no branch for them, so they read back as
        // null.
        return object.toString();
    }

    /**
     * Rebuilds the object written by getElement; null for a "null" element and for anything that
     * cannot be rebuilt.
     */
    public static Object getObject(Element element) {
        if (element == null || "null".equals(element.getNodeName())) {
            return null;
        }
        try {
            // A missing class attribute reads as "", which Class.forName rejects; the exception is
            // logged and null returned.
            Class<?> c = Class.forName(element.getAttribute("class"));
            if ("array".equals(element.getNodeName())) {
                Element[] children = getChildElement(element);
                Object array = Array.newInstance(c.getComponentType(), children.length);
                for (int i = 0; i < children.length; i++) {
                    Object o = getObject(children[i]);
                    // Array.set of null into a primitive array throws, so such a slot keeps its
                    // default 0 or false.
                    if (o != null || !c.getComponentType().isPrimitive()) {
                        Array.set(array, i, o);
                    }
                }
                return array;
            } else if ("value".equals(element.getNodeName())) {
                return toValue(c, element.getAttribute("value"));
            } else if ("panel".equals(element.getNodeName())) {
                return getPropertyBasedObject(element);
            } else if (c == ColoredLabel.class) {
                return new ColoredLabel("", null).getObject(element);
            } else if (Xmlable.class.isAssignableFrom(c)) {
                // Only public constructors are searched; one taking a single Element wins over the
                // no-argument route.
                for (java.lang.reflect.Constructor<?> constructor : c.getConstructors()) {
                    Class<?>[] types = constructor.getParameterTypes();
                    if (types.length == 1 && types[0] == Element.class) {
                        return constructor.newInstance(element);
                    }
                }
                // Needs a public no-argument constructor; without one the lookup throws and null
                // is returned.
                Xmlable xmlable = (Xmlable) c.getConstructor().newInstance();
                return xmlable.getObject(element);
            }
        } catch (Exception e) {
            // Failures are logged, not shown; the caller gets null.
            RJ.log("XmlParser.getObject: " + e);
        }
        return null;
    }

    private static Object toValue(Class<?> c, String text) {
        // Exact wrapper classes only, while Color and Font subclasses are matched too. Unparsable
        // numbers throw here and end in getObject's catch.
        if (c == String.class) {
            return text;
        } else if (c == Integer.class) {
            return Integer.valueOf(text);
        } else if (c == Double.class) {
            return Double.valueOf(text);
        } else if (c == Float.class) {
            return Float.valueOf(text);
        } else if (c == Long.class) {
            return Long.valueOf(text);
        } else if (c == Short.class) {
            return Short.valueOf(text);
        } else if (c == Byte.class) {
            return Byte.valueOf(text);
        } else if (c == Boolean.class) {
            // Any text other than "true", in any case, gives false.
            return Boolean.valueOf(text);
        } else if (Color.class.isAssignableFrom(c)) {
            return toColor(text);
        } else if (Font.class.isAssignableFrom(c)) {
            return toFont(text);
        }
        return null;
    }

    /**
     * Element holding the class of a panel (or a template) and, as its child, the property it is
     * rebuilt from.
     */
    public static Element getPropertyBasedElement(Document document, Xmlable panel, Property property) {
        Element element = document.createElement("panel");
        element.setAttribute("class", panel.getClass().getName());
        // The property is the only child; getPropertyBasedObject reads it back with
        // getFirstChildElement.
        element.appendChild(property.getElement(document));
        return element;
    }

    /**
     * Builds the panel (or template) written by getPropertyBasedElement through its constructor
     * taking a Property; null when that fails.
     */
    public static Object getPropertyBasedObject(Element element) {
        if (element != null) {
            try {
                Class<?> c = Class.forName(element.getAttribute("class"));
                Property property = Property.getPropertyObject(getFirstChildElement(element));
                // Needs a public constructor taking a single Property.
                return c.getConstructor(Property.class).newInstance(property);
            } catch (Exception e) {
                RJ.log("XmlParser.getPropertyBasedObject: " + e);
            }
        }
        return null;
    }

    /**
     * Plain decimals (no exponent), and "max"/"min" for infinities, which todouble reads back.
     */
    public static String toString(double value) {
        if (Double.isInfinite(value)) {
            // NaN is not infinite and falls through to "NaN".
            return value > 0 ? "max" : "min";
        }
        // BigDecimal.valueOf keeps the shortest decimal of the double, written without exponent:
        // 1.0E-5 becomes "0.000010".
        return Double.isFinite(value) ? BigDecimal.valueOf(value).toPlainString() : Double.toString(value);
    }

    public static String toString(Color color) {
        // A null colour writes "", which toColor reads back as null.
        return color != null ? color.getRed() + ";" + color.getGreen() + ";" + color.getBlue() + ";" + color.getAlpha() : "";
    }

    public static String toString(Font font) {
        // getSize is the integer point size.
        return font != null ? font.getName() + ";" + font.getStyle() + ";" + font.getSize() : "";
    }

    public static String toString(Document document) {
        try {
            StringWriter writer = new StringWriter();
            getTransformer().transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            RJ.showError("XmlParser.toString: " + e, e);
            // Empty text on failure, after the error is shown.
            return "";
        }
    }

    /**
     * Null for an empty text; otherwise Property.toColor ("r;g;b" or "r;g;b;a").
     */
    public static Color toColor(String text) {
        return text == null || text.isEmpty() ? null : Property.toColor(text);
    }

    /**
     * Null for an empty text.
     */
    public static Font toFont(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // Needs all three parts; a shorter text throws ArrayIndexOutOfBoundsException, not caught
        // here. The middle part is the Font style number.
        String[] tokens = text.split(";");
        return new Font(tokens[0], Integer.parseInt(tokens[1].trim()), Integer.parseInt(tokens[2].trim()));
    }

    public static boolean toboolean(String text) {
        // Null or anything other than "true", in any case, gives false.
        return Boolean.parseBoolean(text);
    }

    /**
     * NaN for an empty or unreadable text (Property.toDouble).
     */
    public static double todouble(String text) {
        return Property.toDouble(text);
    }
}
