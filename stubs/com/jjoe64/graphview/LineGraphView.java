/* Stand-in for the GraphView library's LineGraphView: the constructors this app calls. */
package com.jjoe64.graphview;

import android.content.Context;
import android.util.AttributeSet;

public abstract class LineGraphView extends GraphView {
	public LineGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineGraphView(Context context, String title) {
		super(context, title);
	}
}
