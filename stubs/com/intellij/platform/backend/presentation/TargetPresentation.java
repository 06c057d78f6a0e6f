// Stand-in for the platform's target presentation and its builder.
package com.intellij.platform.backend.presentation;

import com.intellij.openapi.editor.markup.TextAttributes;

import javax.swing.Icon;
import java.awt.Color;

public final class TargetPresentation {
  private final String myPresentableText;
  private String myLocationText;

  private TargetPresentation(String presentableText) { myPresentableText = presentableText; }

  public static Builder builder(String presentableText) { return new Builder(new TargetPresentation(presentableText)); }

  public String getPresentableText() { return myPresentableText; }
  public String getLocationText() { return myLocationText; }

  public static final class Builder {
    private final TargetPresentation myPresentation;

    private Builder(TargetPresentation presentation) { myPresentation = presentation; }

    /**
     * Ignored in this stub, which keeps no colour, icon or container text, while the platform's
     * builder records them in the presentation.
     */
    public Builder backgroundColor(Color color) { return this; }
    public Builder icon(Icon icon) { return this; }
    public Builder containerText(String text, TextAttributes attributes) { return this; }

    public Builder locationText(String text, Icon icon) {
      myPresentation.myLocationText = text;
      return this;
    }

    public TargetPresentation presentation() { return myPresentation; }
  }
}
