// Stand-in for the platform's build view manager interface.
package com.intellij.build;

public interface ViewManager {
}
