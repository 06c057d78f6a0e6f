// Stand-in for the platform's find-usages options.
package com.intellij.find.findUsages;

public class FindUsagesOptions {
}
