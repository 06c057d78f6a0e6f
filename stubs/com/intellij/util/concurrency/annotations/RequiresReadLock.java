// Stand-in for the platform's threading annotation.
package com.intellij.util.concurrency.annotations;

public @interface RequiresReadLock {
}
