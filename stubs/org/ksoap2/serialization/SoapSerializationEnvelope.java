// Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope of ksoap2-android (no registry serves it):
// writes the request SoapObject as a SOAP 1.1 envelope and reads the reply into SoapObjects and SoapPrimitives.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * Read nowhere in this stub, so the request XML is the same whether it is set or not, while
     * ksoap2 writes the request differently for .NET services when it is true.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The reply's one value, or a Vector of its values when it holds several; a fault is thrown. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject reply = (SoapObject) bodyIn;
        if (reply == null || reply.getPropertyCount() == 0) {
            return null;
        }
        if (reply.getPropertyCount() == 1) {
            return reply.getProperty(0);
        }
        Vector<Object> values = new Vector<>();
        for (int i = 0; i < reply.getPropertyCount(); i++) {
            values.add(reply.getProperty(i));
        }
        return values;
    }

    /** The request as SOAP 1.1 XML. */
    public String writeRequest() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header/><v:Body>");
        xml.append("<n0:").append(request.getName()).append(" xmlns:n0=\"").append(escape(request.getNamespace())).append("\">");
        writeProperties(xml, request);
        xml.append("</n0:").append(request.getName()).append("></v:Body></v:Envelope>");
        return xml.toString();
    }

    private static void writeProperties(StringBuilder xml, SoapObject object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            xml.append('<').append(name).append('>');
            if (value instanceof SoapObject) {
                writeProperties(xml, (SoapObject) value);
            } else if (value != null) {
                xml.append(escape(value.toString()));
            }
            xml.append("</").append(name).append('>');
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** Reads a reply envelope: bodyIn becomes the Body's first element (a SoapObject), or a SoapFault. */
    public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT
                && !(event == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
            event = parser.next();
        }
        if (event == XmlPullParser.END_DOCUMENT) {
            throw new XmlPullParserException("No SOAP Body in the reply");
        }
        while (event != XmlPullParser.START_TAG || "Body".equals(parser.getName())) {
            event = parser.next();
            if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                bodyIn = null;
                return;
            }
        }
        Object body = readElement(parser);
        if ("Fault".equals(parser.getName()) && body instanceof SoapObject) {
            SoapObject fault = (SoapObject) body;
            String code = null;
            String message = null;
            // Only faultcode and faultstring are kept here, while ksoap2's SoapFault also reads
            // faultactor and detail.
            for (int i = 0; i < fault.getPropertyCount(); i++) {
                if ("faultcode".equals(fault.getPropertyName(i))) {
                    code = fault.getProperty(i).toString();
                } else if ("faultstring".equals(fault.getPropertyName(i))) {
                    message = fault.getProperty(i).toString();
                }
            }
            bodyIn = new SoapFault(code, message);
        } else if (body instanceof SoapObject) {
            bodyIn = body;
        } else {
            bodyIn = new SoapObject(parser.getNamespace(), parser.getName());
        }
    }

    /**
     * Reads the element the parser is on: with element children a SoapObject, with text a SoapPrimitive of it, else an
     * empty SoapObject (anyType{}).
     */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Reads no attributes, so xsi:type and xsi:nil are ignored: a nil element comes back as
        // anyType{} and not as null as in ksoap2, and no registered type mapping is applied.
        String namespace = parser.getNamespace();
        String name = parser.getName();
        StringBuilder text = new StringBuilder();
        List<String> names = new ArrayList<>();
        List<Object> children = new ArrayList<>();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                names.add(parser.getName());
                children.add(readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Reply ends inside <" + name + ">");
            }
        }
        if (children.isEmpty() && text.length() == 0) {
            return new SoapObject(namespace, "anyType"); // ksoap2 reads an empty element as an untyped object
        }
        if (children.isEmpty()) {
            return new SoapPrimitive(namespace, name, text.toString());
        }
        SoapObject object = new SoapObject(namespace, name);
        for (int i = 0; i < children.size(); i++) {
            object.addProperty(names.get(i), children.get(i));
        }
        return object;
    }
}
