// Stand-in for the checkout base library's listener (com.payu.base.listeners): the embedding app implements it.
package com.payu.base.listeners

import com.payu.checkoutpro.models.HashRequest

interface BaseTransactionListener {
    /** Hands the app the hash string and name to hash for one request. */
    fun generateHash(map: HashMap<String, String>, hashRequest: HashRequest)
}
