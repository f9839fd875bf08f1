/*
 * Passed through MaiySDKManager.setRoleDate to hear the role report's outcome.
 */
package com.raldeto.maiysdk.interfaces;

public interface OnReportedDataListener {
    void reporteSuccess(ReportedDataCallback back);

    void reporteError(ReporteErrorMsg code);
}
