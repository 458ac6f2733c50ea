/* Stand-in for the GraphView library's GraphViewStyle: only the members this app calls. */
package com.jjoe64.graphview;

public class GraphViewStyle {
	float textSize = 20;
	int legendWidth = 120;

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setLegendWidth(int legendWidth) {
		this.legendWidth = legendWidth;
	}
}
