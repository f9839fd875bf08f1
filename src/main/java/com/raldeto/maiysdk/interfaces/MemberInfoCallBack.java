/*
 * Hands a MemberInfo to whoever asked for the logged-in account.
 */
package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.MemberInfo;

public interface MemberInfoCallBack {
    void getCallBack(MemberInfo info);
}
