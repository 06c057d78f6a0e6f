// Stand-in for the platform's modality state: there is one.
package com.intellij.openapi.application

class ModalityState private constructor() {
  companion object {
    @JvmField val NON_MODAL = ModalityState()
    @JvmStatic fun defaultModalityState() = NON_MODAL
    @JvmStatic fun nonModal() = NON_MODAL
    @JvmStatic fun any() = NON_MODAL
    @JvmStatic fun current() = NON_MODAL
  }
}
