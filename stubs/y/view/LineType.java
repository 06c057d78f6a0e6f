// Stand-in for the graph library's line type.
package y.view;

import java.awt.BasicStroke;

public class LineType extends BasicStroke {
  public static final LineType LINE_1 = new LineType(1, CAP_SQUARE, JOIN_MITER, 10, null, 0);

  private LineType(float width, int cap, int join, float miterLimit, float[] dash, float dashPhase) {
    super(width, cap, join, miterLimit, dash, dashPhase);
  }

  public static LineType createLineType(float width, int cap, int join, float miterLimit, float[] dash, float dashPhase) {
    return new LineType(width, cap, join, miterLimit, dash, dashPhase);
  }
}
