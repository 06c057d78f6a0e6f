// Stand-in for the platform's modality-aware UI helpers: runs on the event thread.
package com.intellij.util;

import com.intellij.openapi.application.ModalityState;

import javax.swing.SwingUtilities;

public final class ModalityUiUtil {
  public static void invokeLaterIfNeeded(ModalityState modalityState, Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) runnable.run();
    else SwingUtilities.invokeLater(runnable);
  }
}
