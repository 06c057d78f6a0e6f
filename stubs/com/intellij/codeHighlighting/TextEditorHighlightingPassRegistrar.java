// Stand-in for the platform's pass registrar: records each factory with its run-after ids.
package com.intellij.codeHighlighting;

import java.util.ArrayList;
import java.util.List;

public class TextEditorHighlightingPassRegistrar {
  public record Registration(TextEditorHighlightingPassFactory factory, int[] runAfterCompletionOf, int[] runAfterStartingOf,
                             boolean runIntentionsPassAfter, int id) { }

  public final List<Registration> registrations = new ArrayList<>();

  public int registerTextEditorHighlightingPass(TextEditorHighlightingPassFactory factory, int[] runAfterCompletionOf,
                                                int[] runAfterStartingOf, boolean runIntentionsPassAfter, int forcedPassId) {
    int id = forcedPassId > 0 ? forcedPassId : 100 + registrations.size();
    registrations.add(new Registration(factory, runAfterCompletionOf, runAfterStartingOf, runIntentionsPassAfter, id));
    return id;
  }
}
