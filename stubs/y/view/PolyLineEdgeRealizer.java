// Stand-in for the graph library's poly-line edge realizer.
package y.view;

public class PolyLineEdgeRealizer extends EdgeRealizer {
  @Override
  public EdgeRealizer createCopy(EdgeRealizer other) {
    PolyLineEdgeRealizer realizer = new PolyLineEdgeRealizer();
    // Unlike yFiles, bends and labels are not copied here.
    if (other != null) {
      realizer.setLineType(other.getLineType());
      realizer.setLineColor(other.getLineColor());
      realizer.setArrow(other.getArrow());
    }
    return realizer;
  }
}
