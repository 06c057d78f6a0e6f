// Stand-in for the graph library's data provider.
package y.base;

public interface DataProvider {
  Object get(Object key);
}
