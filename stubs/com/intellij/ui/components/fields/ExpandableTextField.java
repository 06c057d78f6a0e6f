// Stand-in for the platform's text field whose text can be expanded into a larger editor (never expanded here).
package com.intellij.ui.components.fields;

public class ExpandableTextField extends ExtendableTextField {
}
