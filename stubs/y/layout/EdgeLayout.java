// Stand-in for the graph library's edge layout (end points relative to the node centres).
package y.layout;

import y.geom.YPoint;

public interface EdgeLayout {
  YPoint getSourcePoint();

  void setSourcePoint(YPoint point);

  YPoint getTargetPoint();

  void setTargetPoint(YPoint point);
}
