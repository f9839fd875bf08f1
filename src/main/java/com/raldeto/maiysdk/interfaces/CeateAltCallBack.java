/*
 * A bare signal with no data; the caller learns only that it fired.
 */
package com.raldeto.maiysdk.interfaces;

public interface CeateAltCallBack {
    void getCallBack();
}
