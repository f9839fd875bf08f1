/*
 * Carries a message to OnReportedDataListener.reporteSuccess.
 */
package com.raldeto.maiysdk.interfaces;

public class ReportedDataCallback {
    public String msg;

    public ReportedDataCallback(String msg) {
        this.msg = msg;
    }
}
