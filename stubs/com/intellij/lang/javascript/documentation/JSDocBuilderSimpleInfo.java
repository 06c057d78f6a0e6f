// Stand-in for the JavaScript plug-in's documentation info of an element.
package com.intellij.lang.javascript.documentation;

public class JSDocBuilderSimpleInfo {
}
