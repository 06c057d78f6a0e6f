// Stand-in for the platform's formatting model builder: the lang.formatter extensions of plugin.xml.
package com.intellij.formatting;

public interface FormattingModelBuilder {
  FormattingModel createModel(FormattingContext formattingContext);
}
