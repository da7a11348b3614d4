package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Stand-in for the charting library's factory: a line chart is a GraphicalView over the dataset and renderer.
 */
public class ChartFactory {
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		// Unlike AChartEngine, which throws IllegalArgumentException when the dataset and renderer
		// hold different series counts, nothing is checked here.
		return new GraphicalView(context, dataset, renderer);
	}
}
