package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the charting library's dataset (see GraphicalView): the series a chart draws.
 */
public class XYMultipleSeriesDataset {
	public final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries series) {
		this.series.add(series);
	}
}
