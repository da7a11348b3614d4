package org.achartengine.model;

// SKELETON (issue 8 fills it)
public class XYSeries {
	public XYSeries(String title) {
	}

	public void add(double x, double y) {
	}
}
