// Stand-in for the graph library's data map.
package y.base;

public interface DataMap extends DataProvider {
  void set(Object key, Object value);
}
