package com.intellij.database.view

import com.intellij.database.model.RawDataSource

// A data source as the database tree shows it, with the location hash of its project (null for global ones).
class DataSourceNode(@JvmField val dataSource: RawDataSource, val projectLocationHash: String?) {
  val isGlobal: Boolean get() = dataSource.isGlobal

  override fun toString() = dataSource.name
}
