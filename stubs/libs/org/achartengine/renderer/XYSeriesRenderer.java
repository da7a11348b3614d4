package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * Stand-in for the charting library's per-series look (see GraphicalView): line colour and width,
 * point shape (none when null) and whether points are filled.
 */
public class XYSeriesRenderer {
	public int color = Color.BLUE;
	/**
	 * This is null by default here; in AChartEngine it defaults to PointStyle.POINT.
	 */
	public PointStyle pointStyle;
	public boolean fillPoints;
	public float lineWidth = 1;

	public void setColor(int color) {
		this.color = color;
	}

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}
}
