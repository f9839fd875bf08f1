/*
 * Given to OnPaymentListener.paymentError: a numeric code and its message.
 */
package com.raldeto.maiysdk.interfaces;

public class PaymentErrorMsg {
    public int code;
    public String msg;

    public PaymentErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
