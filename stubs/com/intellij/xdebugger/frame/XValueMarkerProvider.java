// Stand-in for the debugger framework's value marker provider.
package com.intellij.xdebugger.frame;

public abstract class XValueMarkerProvider<V extends XValue, M> {
  private final Class<V> myValueClass;

  protected XValueMarkerProvider(Class<V> valueClass) { myValueClass = valueClass; }

  public Class<V> getValueClass() { return myValueClass; }
}
