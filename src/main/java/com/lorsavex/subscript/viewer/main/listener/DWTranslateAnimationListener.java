package com.lorsavex.subscript.viewer.main.listener;

import android.view.animation.Animation;

import com.lorsavex.subscript.viewer.viewer.DWSubscriptViewer;

/**
 * Page-turn animation listener that carries the viewer it moves, the margin it ends at and
 * whether it is the last viewer of the turn.
 */
public abstract class DWTranslateAnimationListener implements Animation.AnimationListener {
	private DWSubscriptViewer viewer;
	private int finalPosition;
	private boolean lastPage;
	
	public DWSubscriptViewer getViewer() {
		return viewer;
	}
	public void setViewer(DWSubscriptViewer viewer) {
		this.viewer = viewer;
	}
	public int getFinalPosition() {
		return finalPosition;
	}
	public void setFinalPosition(int finalPosition) {
		this.finalPosition = finalPosition;
	}
	public boolean isLastPage() {
		return lastPage;
	}
	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}
}
