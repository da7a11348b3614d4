package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the charting library's chart settings, read by GraphicalView when it draws:
 * one renderer per series (in the dataset's order), axis ranges and label counts, colours, text sizes,
 * margins {top, left, bottom, right}, title, grid and horizontal/vertical panning within
 * panLimits {xMin, xMax, yMin, yMax}. The chart has one Y axis; zoom and legend are only kept.
 */
public class XYMultipleSeriesRenderer {
	public final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	public boolean showGrid, applyBackgroundColor, panX = true, panY = true, zoomX, zoomY, showLegend = true;
	public int[] margins = { 20, 30, 10, 20 };
	public int marginsColor = Color.TRANSPARENT, backgroundColor = Color.TRANSPARENT, axesColor = Color.LTGRAY,
			labelsColor = Color.LTGRAY, xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY;
	public double[] panLimits = { -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE };
	public int xLabels = 5, yLabels = 5;
	public double xAxisMin, xAxisMax = 10, yAxisMin, yAxisMax = 10;
	public float labelsTextSize = 10, pointSize = 3, chartTitleTextSize = 15, legendTextSize = 12;
	public String chartTitle = "";

	public void addSeriesRenderer(XYSeriesRenderer r) { seriesRenderers.add(r); }
	public void setShowGrid(boolean b) { showGrid = b; }
	public void setMargins(int[] m) { margins = m; }
	public void setMarginsColor(int c) { marginsColor = c; }
	public void setBackgroundColor(int c) { backgroundColor = c; }
	public void setApplyBackgroundColor(boolean b) { applyBackgroundColor = b; }
	public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; }
	public void setPanLimits(double[] l) { panLimits = l; }
	public void setZoomEnabled(boolean x, boolean y) { zoomX = x; zoomY = y; }
	public void setXLabels(int n) { xLabels = n; }
	public void setXAxisMin(double v) { xAxisMin = v; }
	public void setXAxisMax(double v) { xAxisMax = v; }
	public void setYLabels(int n) { yLabels = n; }
	public void setYAxisMin(double v) { yAxisMin = v; }
	public void setYAxisMax(double v) { yAxisMax = v; }
	public void setAxesColor(int c) { axesColor = c; }
	public void setLabelsColor(int c) { labelsColor = c; }
	public void setLabelsTextSize(float s) { labelsTextSize = s; }
	public void setPointSize(float s) { pointSize = s; }
	public void setChartTitle(String t) { chartTitle = t; }
	public void setChartTitleTextSize(float s) { chartTitleTextSize = s; }
	public void setShowLegend(boolean b) { showLegend = b; }
	public void setXLabelsColor(int c) { xLabelsColor = c; }
	/**
	 * The axis argument is ignored, so one colour serves every Y label; AChartEngine keeps a
	 * colour per Y-axis scale.
	 */
	public void setYLabelsColor(int axis, int c) { yLabelsColor = c; }
	public void setLegendTextSize(float s) { legendTextSize = s; }
}
