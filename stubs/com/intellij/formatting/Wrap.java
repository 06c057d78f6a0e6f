// Stand-in for the platform's formatter wrap (none is used).
package com.intellij.formatting;

public abstract class Wrap {
}
