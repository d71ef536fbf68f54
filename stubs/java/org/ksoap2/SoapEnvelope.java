// Stand-in for ksoap2-android's SoapEnvelope (no registry serves ksoap2 at a matching API):
// the version constant and the two bodies the app sets and reads. Written from the app's calls.
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1, the only version the app asks for. */
    public static final int VER11 = 110;

    /** The answer: the response element as a SoapObject, or a SoapFault (set by the transport). */
    public Object bodyIn;
    /** The request: a SoapObject naming the method (namespace + name) and its parameters. */
    public Object bodyOut;

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
