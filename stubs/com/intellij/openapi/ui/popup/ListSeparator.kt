// Stand-in for the platform's popup list separator.
package com.intellij.openapi.ui.popup

class ListSeparator(val text: String? = null)
