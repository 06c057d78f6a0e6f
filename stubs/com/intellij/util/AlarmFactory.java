// Stand-in for the platform's alarm factory.
package com.intellij.util;

public class AlarmFactory {
  private static final AlarmFactory INSTANCE = new AlarmFactory();

  public static AlarmFactory getInstance() { return INSTANCE; }

  public Alarm create() { return new Alarm(); }
}
