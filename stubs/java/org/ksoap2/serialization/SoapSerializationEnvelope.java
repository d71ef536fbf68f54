// Stand-in for ksoap2-android's SoapSerializationEnvelope: the envelope the app fills (bodyOut,
// dotNet) and reads (bodyIn, getResponse()). Written from the app's calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * ASP.NET style: the method element declares its namespace as the default one, so the
     * parameter elements inside it are in that namespace too. When false the parameters are
     * written without a namespace.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The first child of the response element (ASP.NET's methodResult), or null when the
     * response element is empty. A fault answer is thrown here.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
            return ((SoapObject) bodyIn).getProperty(0);
        }
        return null;
    }
}
