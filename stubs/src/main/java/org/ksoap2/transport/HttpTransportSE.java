/*
 * Stand-in for ksoap2's HttpTransportSE, a small SOAP client: call writes the envelope, posts it
 * over HTTP (through the proxy when one is given) with the SOAP action, and reads the answer back
 * into the envelope. An HTTP status other than 200, or 500 with a SOAP Fault, fails with an
 * IOException; a Fault is thrown as a SoapFault when the response is read.
 */
package org.ksoap2.transport;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class HttpTransportSE {
    private static final int TIMEOUT = 20000;

    private final Proxy proxy;
    private final String url;

    public HttpTransportSE(String url) {
        this(null, url);
    }

    public HttpTransportSE(Proxy proxy, String url) {
        this.proxy = proxy;
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        KXmlSerializer writer = new KXmlSerializer();
        writer.setOutput(buffer, "UTF-8");
        writer.startDocument("UTF-8", null);
        envelope.write(writer);
        writer.endDocument();
        writer.flush();
        byte[] request = buffer.toByteArray();

        URL address = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) (proxy == null
                ? address.openConnection() : address.openConnection(proxy));
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("User-Agent", "ksoap2");
            if (envelope.version == SoapEnvelope.VER12) {
                connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
            } else {
                connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
                connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : "\"" + soapAction + "\"");
            }
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();

            // This stub sends no Accept-Encoding header and reads the body as it arrives, whereas
            // ksoap2 asks for gzip and unpacks a gzipped answer.
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (status != HttpURLConnection.HTTP_OK && (status != HttpURLConnection.HTTP_INTERNAL_ERROR || in == null)) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            try {
                XmlPullParser parser = new KXmlParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(in, null);
                envelope.parse(parser);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
