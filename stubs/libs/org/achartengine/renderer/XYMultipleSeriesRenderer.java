package org.achartengine.renderer;

// SKELETON (issue 8 fills it)
public class XYMultipleSeriesRenderer {
	public void addSeriesRenderer(XYSeriesRenderer r) {}
	public void setShowGrid(boolean b) {}
	public void setMargins(int[] m) {}
	public void setMarginsColor(int c) {}
	public void setBackgroundColor(int c) {}
	public void setApplyBackgroundColor(boolean b) {}
	public void setPanEnabled(boolean x, boolean y) {}
	public void setPanLimits(double[] l) {}
	public void setZoomEnabled(boolean x, boolean y) {}
	public void setXLabels(int n) {}
	public void setXAxisMin(double v) {}
	public void setXAxisMax(double v) {}
	public void setYLabels(int n) {}
	public void setYAxisMin(double v) {}
	public void setYAxisMax(double v) {}
	public void setAxesColor(int c) {}
	public void setLabelsColor(int c) {}
	public void setLabelsTextSize(float s) {}
	public void setPointSize(float s) {}
	public void setChartTitle(String t) {}
	public void setChartTitleTextSize(float s) {}
	public void setShowLegend(boolean b) {}
	public void setXLabelsColor(int c) {}
	public void setYLabelsColor(int axis, int c) {}
	public void setLegendTextSize(float s) {}
}
