package org.achartengine;

import android.content.Context;
import android.view.View;

// SKELETON (issue 8 fills it)
public class GraphicalView extends View {
	public GraphicalView(Context context) {
		super(context);
	}
}
