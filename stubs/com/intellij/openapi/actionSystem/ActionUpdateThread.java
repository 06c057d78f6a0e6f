// Stand-in for the platform's action update thread choice.
package com.intellij.openapi.actionSystem;

public enum ActionUpdateThread { BGT, EDT }
