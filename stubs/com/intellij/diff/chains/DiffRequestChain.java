// Stand-in for the diff API's chain of requests.
package com.intellij.diff.chains;

import java.util.List;

public interface DiffRequestChain {
  List<?> getRequests();
}
