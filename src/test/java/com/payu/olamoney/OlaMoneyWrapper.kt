package com.payu.olamoney

/** Test-only: makes the optional OlaMoney module loadable for getPaymentFlowState. */
class OlaMoneyWrapper
