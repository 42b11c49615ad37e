/*
 * Stand-in for ksoap2's SoapFault: a SOAP Fault that the server answered with, thrown when the
 * response is read.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        // The message here is the fault code and fault string joined together, whereas ksoap2's
        // getMessage gives only the fault string.
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
