// Stand-in for the JavaScript plug-in's documentation info of a named symbol.
package com.intellij.lang.javascript.documentation;

public class JSDocSymbolInfoBuilder extends JSDocBuilderSimpleInfo {
}
