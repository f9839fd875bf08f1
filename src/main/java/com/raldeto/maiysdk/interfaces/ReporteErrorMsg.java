/*
 * Given to OnReportedDataListener.reporteError with a numeric code and message.
 */
package com.raldeto.maiysdk.interfaces;

public class ReporteErrorMsg {
    public int code;
    public String msg;

    public ReporteErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
