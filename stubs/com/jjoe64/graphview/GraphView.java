/*
 * Stand-in for the GraphView library's GraphView (Maven Central serves only 4.x, whose API is
 * another): only the members this app calls. It draws the axis labels through formatLabel, each
 * series through drawSeries and the legend; a drag scrolls and a pinch zooms the viewport.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class GraphView extends View {
	public enum LegendAlign {
		TOP, MIDDLE, BOTTOM
	}

	public static class GraphViewData implements GraphViewDataInterface {
		private final double x, y, y2;

		public GraphViewData(double x, double y, double y2) {
			this.x = x;
			this.y = y;
			this.y2 = y2;
		}

		public double getX() {
			return x;
		}

		public double getY() {
			return y;
		}

		public double getY2() {
			return y2;
		}
	}

	private static final int LABELS = 5;

	private String title = "";
	private final GraphViewStyle style = new GraphViewStyle();
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double viewportStart, viewportSize;
	private boolean manualYAxis;
	private double manualMaxY, manualMinY;
	private boolean scalable, scrollable, showLegend;
	private LegendAlign legendAlign = LegendAlign.MIDDLE;
	private float lastTouchX;
	private final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(),
			new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					double center = viewportStart + viewportSize / 2;
					viewportSize /= detector.getScaleFactor();
					viewportStart = center - viewportSize / 2;
					invalidate();
					return true;
				}
			});

	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
	}

	public abstract void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float graphwidth,
			float graphheight, float border, double minX, double minY, double diffX, double diffY,
			float horstart, GraphViewSeriesStyle style);

	/**
	 * Labels here always use "#.##", up to two decimals, unlike the library's GraphView, which
	 * picks the number of fraction digits from the axis range.
	 */
	protected String formatLabel(double value, boolean isValueX) {
		return new DecimalFormat("#.##").format(value);
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		s.graphViews.add(this);
		invalidate();
	}

	public void removeSeries(GraphViewSeries s) {
		series.remove(s);
		s.graphViews.remove(this);
		invalidate();
	}

	public GraphViewStyle getGraphViewStyle() {
		return style;
	}

	public void setViewPort(double start, double size) {
		viewportStart = start;
		viewportSize = size;
		invalidate();
	}

	public void setManualYAxisBounds(double max, double min) {
		manualYAxis = true;
		manualMaxY = max;
		manualMinY = min;
		invalidate();
	}

	/**
	 * Here this only sets the flag; in the library's GraphView, turning scaling on also turns
	 * scrolling on.
	 */
	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public void setLegendAlign(LegendAlign legendAlign) {
		this.legendAlign = legendAlign;
	}

	/** Index 0 and 1 are the lowest and highest X (or Y) of all points. */
	private double[] dataRange(boolean x) {
		double[] range = { Double.MAX_VALUE, -Double.MAX_VALUE };
		for (GraphViewSeries s : series) {
			for (GraphViewDataInterface v : s.values) {
				range[0] = Math.min(range[0], x ? v.getX() : v.getY());
				range[1] = Math.max(range[1], x ? v.getX() : v.getY());
			}
		}
		return range[0] < range[1] ? range : new double[] { 0, 1 };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float text = style.textSize;
		float border = text * 2;
		float horstart = text * 4;
		float width = getWidth() - text * 2;
		float graphwidth = width - horstart;
		float graphheight = getHeight() - 2 * border;
		double[] x = viewportSize != 0 ? new double[] { viewportStart, viewportStart + viewportSize } : dataRange(true);
		double[] y = manualYAxis ? new double[] { manualMinY, manualMaxY } : dataRange(false);

		paint.setTextSize(text);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Align.CENTER);
		canvas.drawText(title, horstart + graphwidth / 2, border - text / 2, paint);
		for (int i = 0; i <= LABELS; i++) {
			float px = horstart + graphwidth * i / LABELS;
			float py = border + graphheight * i / LABELS;
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(px, border, px, border + graphheight, paint);
			canvas.drawLine(horstart, py, width, py, paint);
			paint.setColor(Color.DKGRAY);
			paint.setTextAlign(Align.CENTER);
			canvas.drawText(formatLabel(x[0] + (x[1] - x[0]) * i / LABELS, true), px, getHeight() - text / 2, paint);
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(formatLabel(y[1] - (y[1] - y[0]) * i / LABELS, false), horstart - 4, py + text / 3, paint);
		}

		canvas.save();
		canvas.clipRect(horstart, border, width, border + graphheight);
		for (GraphViewSeries s : series) {
			drawSeries(canvas, s.values, graphwidth, graphheight, border, x[0], y[0], x[1] - x[0], y[1] - y[0], horstart, s.style);
		}
		canvas.restore();

		if (showLegend) {
			float line = text + 4;
			float legendHeight = line * series.size() + 8;
			float left = width - style.legendWidth - 10;
			float top = legendAlign == LegendAlign.TOP ? border + 10
					: legendAlign == LegendAlign.BOTTOM ? border + graphheight - legendHeight - 10
							: border + (graphheight - legendHeight) / 2;
			paint.setARGB(180, 100, 100, 100);
			canvas.drawRect(left, top, left + style.legendWidth, top + legendHeight, paint);
			paint.setTextAlign(Align.LEFT);
			for (int i = 0; i < series.size(); i++) {
				float rowTop = top + 4 + i * line;
				paint.setColor(series.get(i).style.color);
				canvas.drawRect(left + 5, rowTop + 2, left + 5 + text, rowTop + 2 + text, paint);
				paint.setColor(Color.WHITE);
				canvas.drawText(series.get(i).title, left + 10 + text, rowTop + text, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scalable) {
			scaleDetector.onTouchEvent(event);
		}
		if (scrollable && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				viewportStart -= (event.getX() - lastTouchX) * viewportSize / getWidth();
				invalidate();
			}
			lastTouchX = event.getX();
		}
		return scalable || scrollable;
	}
}
