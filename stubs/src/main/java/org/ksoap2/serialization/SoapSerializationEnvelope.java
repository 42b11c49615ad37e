/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes the SoapObject set as output as the body
 * (in .NET style when dotNet is set: arguments in the method's namespace, no type attributes) and
 * reads the response body into SoapObjects and SoapPrimitives.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.Vector;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The result of the call: the response's one property, all of them (a Vector) when there are
     * several, or the response element itself when it has none.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return bodyIn;
        }
        SoapObject response = (SoapObject) bodyIn;
        if (response.getPropertyCount() == 0) {
            // With no properties this stub gives back the response element itself, whereas
            // ksoap2's getResponse gives null in that case.
            return response;
        }
        if (response.getPropertyCount() == 1) {
            return response.getProperty(0);
        }
        return new Vector<Object>(response.propertyValues);
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut instanceof SoapObject) {
            SoapObject method = (SoapObject) bodyOut;
            writer.setPrefix(dotNet ? "" : "n0", method.namespace);
            writeObject(writer, method.namespace, method.name, method);
        } else {
            super.writeBody(writer);
        }
    }

    private void writeObject(XmlSerializer writer, String namespace, String name, SoapObject object) throws IOException {
        writer.startTag(namespace, name);
        String childNamespace = dotNet ? object.namespace : "";
        for (int i = 0; i < object.getPropertyCount(); i++) {
            Object value = object.getProperty(i);
            String childName = object.propertyNames.get(i);
            if (value instanceof SoapObject) {
                SoapObject child = (SoapObject) value;
                writeObject(writer, dotNet ? child.namespace : "", childName, child);
                continue;
            }
            writer.startTag(childNamespace, childName);
            if (value == null) {
                writer.attribute(XSI, "nil", "true");
            } else {
                if (!dotNet) {
                    writer.attribute(XSI, "type", "d:" + xsdType(value));
                }
                writer.text(value.toString());
            }
            writer.endTag(childNamespace, childName);
        }
        writer.endTag(namespace, name);
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) {
            return "int";
        } else if (value instanceof Long) {
            return "long";
        } else if (value instanceof Boolean) {
            return "boolean";
        } else if (value instanceof Double) {
            return "double";
        } else if (value instanceof Float) {
            return "float";
        }
        return "string";
    }

    @Override
    protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        // This method has no check for a Fault element, so a Fault body comes back as a plain
        // SoapObject named Fault; ksoap2 reads such a body into a SoapFault instead.
        Object result = readElement(parser);
        return result instanceof SoapObject ? result : new SoapObject(namespace, name);
    }

    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        StringBuilder text = new StringBuilder();
        SoapObject complex = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (complex == null) {
                    complex = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                complex.addProperty(childName, readElement(parser));
            }
        }
        if (complex != null) {
            return complex;
        }
        return nil ? null : new SoapPrimitive(namespace, name, text.toString());
    }
}
