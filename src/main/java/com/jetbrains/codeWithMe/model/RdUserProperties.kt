/*
 * Per-user state: connected starts true, and the telephony property is optional.
 */
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.Property

class RdUserProperties(val telephonyProperty: Property<TelephonyProperties?>? = null) {
  val connected = Property(true)
}
