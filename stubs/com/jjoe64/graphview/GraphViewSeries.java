/* Stand-in for the GraphView library's GraphViewSeries: only the members this app calls. */
package com.jjoe64.graphview;

import java.util.ArrayList;
import java.util.List;

public class GraphViewSeries {
	public static class GraphViewSeriesStyle {
		public int color;

		public GraphViewSeriesStyle(int color) {
			this.color = color;
		}
	}

	final String title;
	final GraphViewSeriesStyle style;
	GraphViewDataInterface[] values;
	final List<GraphView> graphViews = new ArrayList<GraphView>();

	public GraphViewSeries(String title, GraphViewSeriesStyle style, GraphViewDataInterface[] values) {
		this.title = title;
		this.style = style;
		this.values = values;
	}

	/** Replaces the points and redraws every graph showing this series. */
	public void resetData(GraphViewDataInterface[] values) {
		this.values = values;
		for (GraphView graphView : graphViews) {
			graphView.invalidate();
		}
	}
}
