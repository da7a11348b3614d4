package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the charting library's series (see GraphicalView): a title and its (x, y) points in order.
 */
public class XYSeries {
	public final String title;
	public final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
		this.title = title;
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}
}
