package com.payu.checkoutpro.models

/**
 * One hash that the checkout asks the app for. generateHash picks the string to hash by hashName.
 */
class HashRequest(val hashName: String)
