package com.intellij.cwm.plugin.common.actions

// Marks the session actions of the plug-in
interface CWMBaseAction
