/*
 * Carries only a message string to OnPaymentListener.paymentSuccess.
 */
package com.raldeto.maiysdk.interfaces;

public class PaymentCallbackInfo {
    public String msg;

    public PaymentCallbackInfo(String msg) {
        this.msg = msg;
    }
}
