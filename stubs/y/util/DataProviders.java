// Stand-in for the graph library's data provider factory.
package y.util;

import y.base.DataProvider;

public final class DataProviders {
  public static DataProvider createConstantDataProvider(Object value) {
    return key -> value;
  }
}
