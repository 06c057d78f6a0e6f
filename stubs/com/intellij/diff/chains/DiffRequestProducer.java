// Stand-in for the diff API's request producer.
package com.intellij.diff.chains;

public interface DiffRequestProducer {
}
