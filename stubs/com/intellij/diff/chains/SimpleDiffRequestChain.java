// Stand-in for the diff API's chain over given requests or producers.
package com.intellij.diff.chains;

import com.intellij.diff.requests.DiffRequest;
import java.util.List;

public class SimpleDiffRequestChain implements DiffRequestChain {
  private final List<?> myRequests;

  private SimpleDiffRequestChain(List<?> requests) { myRequests = requests; }

  /**
   * Keeps the request itself as the chain's element, where the platform wraps it in a producer.
   */
  public SimpleDiffRequestChain(DiffRequest request) { this(List.of(request)); }

  public static SimpleDiffRequestChain fromProducers(List<? extends DiffRequestProducer> producers) { return new SimpleDiffRequestChain(producers); }

  @Override
  public List<?> getRequests() { return myRequests; }
}
