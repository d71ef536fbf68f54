// Stand-in for ksoap2-android's HttpTransportSE: a SOAP 1.1 client over HttpURLConnection (so
// the JVM's proxy settings apply). call() POSTs the envelope of bodyOut and parses the answer
// (ASP.NET document/literal: soap:Body > methodResponse > methodResult ...) into bodyIn: the
// response element as a SoapObject, nested elements as SoapObjects, text leaves as
// SoapPrimitives, empty elements as empty SoapObjects ("anyType{}"); a soap:Fault becomes a
// SoapFault in bodyIn, thrown by getResponse(). Written from the app's calls.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The envelope's version is never read here: requests and answers always use the SOAP 1.1 envelope
 * namespace, whereas ksoap2 picks its namespaces from the version given to the envelope.
 */
public class HttpTransportSE {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final int TIMEOUT = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Sends envelope.bodyOut. A null soapAction is sent as namespace + method name, as ASP.NET
     * expects.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapObject request = (SoapObject) envelope.bodyOut;
        boolean dotNet = envelope instanceof SoapSerializationEnvelope
                && ((SoapSerializationEnvelope) envelope).dotNet;
        if (soapAction == null) {
            // ksoap2 itself sends an empty quoted SOAPAction when none is given, rather than
            // deriving one from the request.
            soapAction = request.getNamespace() + request.getName();
        }
        byte[] body = writeEnvelope(request, dotNet).getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            int status = connection.getResponseCode();
            // ASP.NET answers a fault with status 500 and the fault envelope as body
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            try {
                envelope.bodyIn = readEnvelope(in);
            } catch (XmlPullParserException e) {
                if (status >= 400) {
                    throw new IOException("HTTP " + status);
                }
                throw e;
            } finally {
                in.close();
            }
            if (status >= 400 && !(envelope.bodyIn instanceof SoapFault)) {
                throw new IOException("HTTP " + status);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String writeEnvelope(SoapObject request, boolean dotNet) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"").append(ENV).append("\">")
                .append("<soap:Body>");
        String tag = dotNet ? request.getName() : "n0:" + request.getName();
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.getNamespace())).append("\">");
        writeProperties(sb, request);
        sb.append("</").append(tag).append('>');
        return sb.append("</soap:Body></soap:Envelope>").toString();
    }

    private static void writeProperties(StringBuilder sb, SoapObject object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            sb.append('<').append(name).append('>');
            if (value instanceof SoapObject) {
                writeProperties(sb, (SoapObject) value);
            } else {
                sb.append(escape(String.valueOf(value)));
            }
            sb.append("</").append(name).append('>');
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Object readEnvelope(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if ("Header".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
            // The soap:Header is skipped and its contents dropped, whereas ksoap2 keeps the header
            // elements in the envelope's headerIn.
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, null);
        if ("Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
            return readFault(parser);
        }
        Object response = readElement(parser);
        if (response instanceof SoapPrimitive) {
            // a response element holding only text: keep it as the single property
            return new SoapObject(parser.getNamespace(), parser.getName()).addProperty(parser.getName(), response);
        }
        return response;
    }

    /** Reads the element the parser is on, up to and including its end tag. */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        boolean children = false;
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                children = true;
                String name = parser.getName();
                object.addProperty(name, readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                break;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        if (!children && text.length() > 0) {
            return new SoapPrimitive(text.toString());
        }
        return object;
    }

    /**
     * Only faultcode and faultstring are kept: faultactor and detail are read past and discarded,
     * whereas ksoap2's SoapFault keeps them in its own fields.
     */
    private static SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = null;
        String faultString = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            Object value = readElement(parser);
            if ("faultcode".equals(name)) {
                code = value.toString();
            } else if ("faultstring".equals(name)) {
                faultString = value.toString();
            }
        }
        return new SoapFault(code, faultString);
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }
}
