// Stand-in for the platform's user data helpers.
package com.intellij.openapi.util

inline fun <T : Any> UserDataHolder.getOrCreateUserData(key: Key<T>, create: () -> T): T =
  getUserData(key) ?: create().let { if (this is UserDataHolderBase) putUserDataIfAbsent(key, it) else it.also { v -> putUserData(key, v) } }

fun <T> UserDataHolder.removeUserData(key: Key<T>) = putUserData(key, null)
