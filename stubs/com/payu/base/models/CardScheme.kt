// Stand-in for the checkout base library's model (com.payu.base.models): only what PaymentOptionHelper uses.
package com.payu.base.models

enum class CardScheme { VISA, MAST, MAES, SMAE, AMEX, JCB, RUPAY, RUPAYCC, DINR, DISCOVER, UNKNOWN }
