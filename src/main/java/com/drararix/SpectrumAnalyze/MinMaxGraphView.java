/*
 * Line graph that draws each series as a stroked line through its Y values, over a translucent
 * band filled between Y and Y2. drawSeries maps data to pixels and builds a stroke path forward
 * through the points. It also builds a fill path that runs forward along Y and back along Y2
 * before closing, then draws the fill and the line in the series color.
 */
package com.drararix.SpectrumAnalyze;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.jjoe64.graphview.GraphViewDataInterface;
import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;
import com.jjoe64.graphview.LineGraphView;

public class MinMaxGraphView extends LineGraphView {

	public MinMaxGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		maxHoldPaint = new Paint();
		maxHoldPaint.setColor(Color.rgb(20,40,60));
		maxHoldPaint.setStrokeWidth(4.0f);
		maxHoldPaint.setAlpha(128);
		fillPaint = new Paint();
		strokePaint = new Paint();
		
	}

	private final int maxPoints = 120;

	private final Paint maxHoldPaint;

	private float spacing = 10f;
	
	private boolean showPaths;
	/**
	 * Reassigned in both constructors, then restyled from the series style on every drawSeries
	 * call.
	 */
	Paint fillPaint = new Paint();
	Paint strokePaint = new Paint();
	
	public MinMaxGraphView(Context context, String title) {
		super(context, title);
		maxHoldPaint = new Paint();
		maxHoldPaint.setColor(Color.rgb(20,40,60));
		maxHoldPaint.setStrokeWidth(4.0f);
		maxHoldPaint.setAlpha(128);
		fillPaint = new Paint();
		strokePaint = new Paint();
	}


	@Override
	public void drawSeries(Canvas canvas,
			GraphViewDataInterface[] values, float graphwidth, float graphheight, float border,
			double minX, double minY, double diffX, double diffY,
			float horstart, GraphViewSeriesStyle myStyle) {
		
		fillPaint.setColor(myStyle.color);
		// An alpha of 120 out of 255 keeps the band translucent, so the grid and the line show
		// through.
		fillPaint.setAlpha(120);
		strokePaint.setColor(myStyle.color);
		strokePaint.setStrokeWidth(2);
		strokePaint.setStyle(Paint.Style.STROKE);
	    Path strokePath = new Path();
	    Path fillPath = new Path();
	    double lastEndX = 0;
        double lastEndY = 0;

		// draw data
		for (int i = 0; i < values.length; i++) {
			// A data value maps to pixels as value minus minimum, divided by the range, times the
			// size. Screen Y is border - y + graphheight, so larger values sit higher. For
			// example, graphheight 200, border 20, minY -120, diffY 120 and a value of -60 give y
			// 100 and a screen Y of 120.
			double valY = values[i].getY() - minY;
			double ratY = valY / diffY;
			double y = graphheight * ratY;

			double valX = values[i].getX() - minX;
			double ratX = valX / diffX;
			double x = graphwidth * ratX;
			
			float startX = 0;
			float startY = 0;
			// Each segment runs from the previous point, kept in lastEndX and lastEndY, to this
			// one, so nothing is drawn when i is 0.
			if (i > 0) {
					// points
					startX = (float) lastEndX + (horstart + 1);
					startY = (float) (border - lastEndY) + graphheight;

					float endX = (float) x + (horstart + 1);
					float endY = (float) (border - y) + graphheight;
					
					// The path starts at the first point; from the second point on, each new point
					// is joined with lineTo.
					if(i==1){
						strokePath.moveTo(startX,startY);
						fillPath.moveTo(startX,startY);
					}
					strokePath.lineTo(endX,endY);
					fillPath.lineTo(endX,endY);
				}
				lastEndY = y;
				lastEndX = x;
			}
		
			// close the filled area back along the Y2 values
			for(int i = values.length -1; i >= 0; i--){
				// Walking back from the last point keeps the outline in order, so closing the path
				// returns along Y2 to the first Y point.
				double valX = values[i].getX() - minX;
				double ratX = valX / diffX;
				double x = graphwidth * ratX;
	
				// get Y2 bounds
				double valY2 = values[i].getY2() - minY;
				double ratY2 = valY2 / diffY;
				double y2 = graphheight * ratY2;
				
				float bandX = (float) x + (horstart + 1);
				float bandY = (float) (border - y2) + graphheight;
				fillPath.lineTo(bandX,bandY);
			}
			
			// The fill is drawn before the stroke, so the line stays on top.
			fillPath.close();
			canvas.drawPath(fillPath, fillPaint);
			canvas.drawPath(strokePath,strokePaint);
		}
	}
