/*
 * Callbacks for the start and end of scaling, and matrix updates.
 */
package com.lorsavex.subscript.viewer.library.touchimage.event;

import android.graphics.Matrix;

public interface TouchImageViewListener {
	void onScaleBegin();
	void onScaleEnd();
	void updateMaxtrix(Matrix m);
}
