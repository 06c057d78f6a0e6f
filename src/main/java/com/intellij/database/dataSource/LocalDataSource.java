/*
 * Adds a changeable global flag to a data source; changing the flag publishes nothing.
 */
package com.intellij.database.dataSource;

public class LocalDataSource extends AbstractDataSource {
  private boolean myGlobal;

  public LocalDataSource(String name, boolean global) {
    super(name);
    myGlobal = global;
  }

  @Override
  public boolean isGlobal() { return myGlobal; }

  public void setGlobal(boolean global) { myGlobal = global; }
}
