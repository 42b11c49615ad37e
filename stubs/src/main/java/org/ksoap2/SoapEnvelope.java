/*
 * Stand-in for ksoap2's SoapEnvelope: the SOAP envelope of a call, written from headerOut and
 * bodyOut, and read back into headerIn and bodyIn (a SoapFault when the server answered with a
 * Fault). SoapSerializationEnvelope writes and reads SoapObjects as the body.
 */
package org.ksoap2;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoapEnvelope {
    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public static final int VER12 = 120;
    public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public Object bodyIn;
    public Object bodyOut;
    public Element[] headerIn;
    public Element[] headerOut;
    public int version;
    public String env;

    public SoapEnvelope(int version) {
        this.version = version;
        // Here VER10 still gets the 2001 schema namespaces and VER12 the SOAP 1.1 encoding
        // namespace. ksoap2's SoapEnvelope uses the 1999 schema for VER10 and the SOAP 1.2
        // encoding for VER12.
        this.env = version == VER12 ? ENV2003 : ENV;
    }

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", XSI);
        writer.setPrefix("d", XSD);
        writer.setPrefix("c", ENC);
        writer.setPrefix("v", env);
        writer.startTag(env, "Envelope");
        writer.startTag(env, "Header");
        if (headerOut != null) {
            for (Element header : headerOut) {
                header.write(writer);
            }
        }
        writer.endTag(env, "Header");
        writer.startTag(env, "Body");
        writeBody(writer);
        writer.endTag(env, "Body");
        writer.endTag(env, "Envelope");
    }

    protected void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut instanceof Element) {
            ((Element) bodyOut).write(writer);
        }
    }

    /** Reads the envelope; the parser stands before its start tag. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, env, "Envelope");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG && "Header".equals(parser.getName())) {
            List<Element> headers = new ArrayList<Element>();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                Element header = new Element();
                header.parse(parser);
                headers.add(header);
            }
            headerIn = headers.toArray(new Element[0]);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, env, "Body");
        if (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("Fault".equals(parser.getName()) && env.equals(parser.getNamespace())) {
                bodyIn = parseFault(parser);
            } else {
                bodyIn = parseBody(parser);
            }
        }
    }

    /** Reads the body's content; the parser stands on its start tag and ends on its end tag. */
    protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        Element body = new Element();
        body.parse(parser);
        return body;
    }

    private SoapFault parseFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = null;
        String reason = null;
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("faultcode".equals(name) || "Value".equals(name) && code == null) {
                code = parser.nextText();
            } else if ("faultstring".equals(name) || "Text".equals(name) && reason == null) {
                reason = parser.nextText();
            }
        }
        // Only the code and the reason text are kept, in a plain SoapFault for every version.
        // ksoap2 also reads the actor and the detail, and builds a SoapFault12 for VER12.
        return new SoapFault(code, reason);
    }
}
