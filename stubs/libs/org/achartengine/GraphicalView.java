package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Stand-in for the charting library's chart view: draws the dataset as a line chart with the renderer's
 * settings. Margins (marginsColor) hold the title above the plot, X labels below it and Y labels on its
 * left; the plot gets the background colour (when applied), grid lines at the labels (at round steps,
 * about as many as asked), the axes, then each series' line and points, clipped to the axis ranges (points whole).
 * Dragging sideways pans the X range within the pan limits.
 */
public class GraphicalView extends View {
	public final XYMultipleSeriesDataset dataset;
	public final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF plot = new RectF();
	private float lastX;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = renderer;
		int[] m = r.margins;
		plot.set(m[1] + r.labelsTextSize * 2, m[0] + r.chartTitleTextSize * 1.5f, getWidth() - m[3],
				getHeight() - m[2] - r.labelsTextSize * 1.5f);
		canvas.drawColor(r.marginsColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		if (r.applyBackgroundColor) {
			paint.setColor(r.backgroundColor);
			canvas.drawRect(plot, paint);
		}
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(r.chartTitleTextSize);
		paint.setColor(r.labelsColor);
		canvas.drawText(r.chartTitle, getWidth() / 2f, m[0] + r.chartTitleTextSize, paint);
		paint.setTextSize(r.labelsTextSize);
		double step = step(r.xAxisMin, r.xAxisMax, r.xLabels);
		for (long k = (long) Math.ceil(r.xAxisMin / step); k * step <= r.xAxisMax; k++) {
			float x = x(k * step);
			gridLine(canvas, x, plot.top, x, plot.bottom);
			paint.setColor(r.xLabelsColor);
			canvas.drawText(label(k * step), x, plot.bottom + r.labelsTextSize * 1.2f, paint);
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		step = step(r.yAxisMin, r.yAxisMax, r.yLabels);
		for (long k = (long) Math.ceil(r.yAxisMin / step); k * step <= r.yAxisMax; k++) {
			float y = y(k * step);
			gridLine(canvas, plot.left, y, plot.right, y);
			paint.setColor(r.yLabelsColor);
			canvas.drawText(label(k * step), plot.left - 4, y + r.labelsTextSize / 3, paint);
		}
		paint.setColor(r.axesColor);
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
		canvas.save();
		canvas.clipRect(plot.left - r.pointSize, plot.top - r.pointSize, plot.right + r.pointSize, plot.bottom + r.pointSize);
		for (int i = 0; i < dataset.series.size(); i++) {
			XYSeriesRenderer s = r.seriesRenderers.get(i);
			Path line = new Path();
			for (int j = 0; j < dataset.series.get(i).points.size(); j++) {
				double[] p = dataset.series.get(i).points.get(j);
				if (j == 0) {
					line.moveTo(x(p[0]), y(p[1]));
				} else {
					line.lineTo(x(p[0]), y(p[1]));
				}
			}
			paint.setColor(s.color);
			paint.setStrokeWidth(s.lineWidth);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(line, paint);
			paint.setStyle(s.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
			for (double[] p : dataset.series.get(i).points) {
				// Series with any other point style get no points drawn.
				if (s.pointStyle == PointStyle.CIRCLE) {
					canvas.drawCircle(x(p[0]), y(p[1]), r.pointSize, paint);
				}
			}
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		XYMultipleSeriesRenderer r = renderer;
		// Only horizontal dragging moves the chart here, and panY is never read; AChartEngine also
		// pans the Y range when vertical panning is enabled, and it handles pinch zoom, which this
		// view ignores.
		if (event.getAction() == MotionEvent.ACTION_MOVE && r.panX) {
			double d = (lastX - event.getX()) * (r.xAxisMax - r.xAxisMin) / plot.width();
			d = Math.max(r.panLimits[0] - r.xAxisMin, Math.min(r.panLimits[1] - r.xAxisMax, d));
			r.xAxisMin += d;
			r.xAxisMax += d;
			invalidate();
		}
		lastX = event.getX();
		return r.panX;
	}

	private void gridLine(Canvas canvas, float x1, float y1, float x2, float y2) {
		if (renderer.showGrid) {
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(x1, y1, x2, y2, paint);
		}
	}

	private float x(double v) {
		return (float) (plot.left + (v - renderer.xAxisMin) / (renderer.xAxisMax - renderer.xAxisMin) * plot.width());
	}

	private float y(double v) {
		return (float) (plot.bottom - (v - renderer.yAxisMin) / (renderer.yAxisMax - renderer.yAxisMin) * plot.height());
	}

	/** A round step (1, 2 or 5 times a power of ten) giving about n labels over [min, max]. */
	private static double step(double min, double max, int n) {
		double raw = (max - min) / n, ten = Math.pow(10, Math.floor(Math.log10(raw))), f = raw / ten;
		return (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * ten;
	}

	private static String label(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf((float) v);
	}
}
