/*
 * Passed through MaiySDKManager.showPay to hear a payment's success or error.
 */
package com.raldeto.maiysdk.interfaces;

public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo callbackInfo);

    void paymentError(PaymentErrorMsg errorMsg);
}
