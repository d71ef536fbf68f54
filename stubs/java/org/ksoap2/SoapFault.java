// Stand-in for ksoap2-android's SoapFault: a soap:Fault answer, raised as an IOException so that
// the app's catch (IOException) blocks around call()/getResponse() handle it.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
