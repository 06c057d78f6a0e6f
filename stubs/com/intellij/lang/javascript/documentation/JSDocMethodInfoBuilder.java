// Stand-in for the JavaScript plug-in's documentation info of a function.
package com.intellij.lang.javascript.documentation;

public class JSDocMethodInfoBuilder extends JSDocBuilderSimpleInfo {
}
