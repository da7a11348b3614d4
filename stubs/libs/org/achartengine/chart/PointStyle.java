package org.achartengine.chart;

/**
 * Stand-in for the charting library's point shapes (see GraphicalView): the one shape the app uses.
 */
public enum PointStyle {
	/**
	 * AChartEngine also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
	 */
	CIRCLE
}
