// Stand-in for the platform's tool-window content manager.
package com.intellij.ui.content

interface ContentManager
