// Stand-in for the platform's balloon builder.
package com.intellij.openapi.ui.popup

open class BalloonBuilder {
  fun setHideOnClickOutside(value: Boolean): BalloonBuilder = this
  fun setShowCallout(value: Boolean): BalloonBuilder = this
  fun setHideOnLinkClick(value: Boolean): BalloonBuilder = this
}
