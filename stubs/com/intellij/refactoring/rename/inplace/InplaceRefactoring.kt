// Stand-in for the platform's in-place refactoring switches.
package com.intellij.refactoring.rename.inplace

object InplaceRefactoring {
  private var showBalloonInHeadlessMode = false

  @JvmStatic fun isShowBalloonInHeadlessMode(): Boolean = showBalloonInHeadlessMode

  @JvmStatic fun setShowBalloonInHeadlessMode(value: Boolean) { showBalloonInHeadlessMode = value }
}
