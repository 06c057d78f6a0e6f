package com.intellij.cwm.plugin.common.connection

// Why a guest's connection ended, as shown to the guest
data class GuestTerminationReasonsData(val reason: String, val message: String? = null)
