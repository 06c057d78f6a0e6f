// Stand-in for the diff API's virtual file that collects request producers.
package com.intellij.diff.editor;

import com.intellij.diff.chains.DiffRequestProducer;
import java.util.List;

public interface DiffVirtualFileWithProducers {
  List<? extends DiffRequestProducer> collectDiffProducers(boolean selectedOnly);
}
