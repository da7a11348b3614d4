package org.achartengine.model;

// SKELETON (issue 8 fills it)
public class XYMultipleSeriesDataset {
	public void addSeries(XYSeries series) {
	}
}
