/*
 * Exposes only a data source's name.
 */
package com.intellij.database.model;

public interface DasDataSource {
  String getName();
}
