/* Stand-in for the GraphView library's GraphViewDataInterface: only the members this app calls. */
package com.jjoe64.graphview;

public interface GraphViewDataInterface {
	double getX();

	double getY();

	double getY2();
}
