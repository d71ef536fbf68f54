// Stand-in for ksoap2-android's SoapPrimitive: a text leaf of a SOAP answer. toString() is the
// element's text, which is how the app reads every leaf.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
