// Stand-in for the platform's map-backed data context and its builder.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey

class SimpleDataContext private constructor(private val data: Map<String, Any?>) : DataContext {
  override fun getData(dataId: String): Any? = data[dataId]

  class Builder {
    private val data = HashMap<String, Any?>()
    fun <T> add(key: DataKey<T>, value: T?) = apply { data[key.name] = value }
    fun build(): DataContext = SimpleDataContext(data)
  }

  companion object {
    @JvmStatic fun builder() = Builder()
  }
}
