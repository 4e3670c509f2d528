// Stand-in for the checkout base library's model (com.payu.base.models): only what PaymentOptionHelper uses.
package com.payu.base.models

enum class CardType { CC, DC }
