// Stand-in for the platform's topic telling that the set of running configurations changed.
package com.intellij.execution.ui

import com.intellij.util.messages.Topic

@JvmField val VOID_EXECUTION_TOPIC = Topic("void execution", Runnable::class.java)
