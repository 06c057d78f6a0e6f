// Stand-in for the platform's formatter alignment (none is used).
package com.intellij.formatting;

public abstract class Alignment {
}
