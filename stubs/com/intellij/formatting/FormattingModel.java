// Stand-in for the platform's formatting model.
package com.intellij.formatting;

public interface FormattingModel {
  Block getRootBlock();
}
