package com.payu.upi

/** Test-only: makes the optional UPI module loadable for getPaymentFlowState. */
class UpiWrapper
