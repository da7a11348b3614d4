package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

// SKELETON (issue 8 fills it)
public class XYSeriesRenderer {
	public void setColor(int color) {}
	public void setPointStyle(PointStyle style) {}
	public void setFillPoints(boolean fill) {}
	public void setLineWidth(float width) {}
}
