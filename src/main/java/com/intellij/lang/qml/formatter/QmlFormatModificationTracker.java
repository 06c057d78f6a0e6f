/*
 * An application-wide change counter that QML code style settings depend on; getInstance returns
 * the single application service.
 */
package com.intellij.lang.qml.formatter;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.SimpleModificationTracker;

public class QmlFormatModificationTracker extends SimpleModificationTracker {
  public static QmlFormatModificationTracker getInstance(){
    return ApplicationManager.getApplication().getService(QmlFormatModificationTracker.class);
  }

}
