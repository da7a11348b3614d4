package org.achartengine.chart;

// SKELETON (issue 8 fills it)
public enum PointStyle {
	CIRCLE
}
