/*
 * Untyped answer; callers cast it, e.g. to LoginInfo, KefuInfo or String.
 */
package com.raldeto.maiysdk.interfaces;

public interface ObjectCallBack {
    void getCallBack(Object object);
}
