/*
 * Turns the selector rings to follow PagerManager. onRotateOver sets each ring to its resting
 * angle for the settled page, and onRotate offsets from that angle while a page turns. The resting
 * angles are kept in ousideRotation and insideRotation, so onRotate depends on onRotateOver having
 * run for the current page.
 */
package com.prilaren.lazyslide.window.pagermanage;

import android.view.View;
import android.view.ViewGroup;

import org.weltetec.lazyslide.R;

public class PagerRotateListener implements PagerManager.OnPagerRotateListener {

	private float ousideRotation = 0;
	private float insideRotation = 0;

	@Override
	public void onRotate(ViewGroup viewGroup, float rotate, int currentPage,
			int pageNum) {
		boolean rotatOut = true;
		boolean rotatIn = false;

		// The inner indicator moves instead of the outer ring only for turns among the first
		// pages: pages 0 and 1 with four pages, pages 0 to 2 with five. Three pages, or any other
		// count, always turn the outer ring.
		switch (pageNum) {
			case 3:
				rotatOut = true;
				rotatIn = false;
				break;
			case 4:
				if (rotate < 0 && currentPage == 0 || rotate > 0 && currentPage == 1) {
					rotatOut = false;
					rotatIn = true;
				}
				break;
			case 5:
				if (rotate < 0 && currentPage >= 0 && currentPage <= 1 || rotate > 0 && currentPage >= 1 && currentPage <= 2) {
					rotatOut = false;
					rotatIn = true;
				}
				break;
			default: break;
		}

		// 外层
		if (rotatOut) {
			View view = viewGroup.findViewById(R.id.popup_window_select_outside);
			view.setPivotX(view.getWidth());
			view.setPivotY(view.getHeight());
			// A full 90-degree turn moves the ring a third of that, 30 degrees, which matches the
			// ±30 resting angles.
			view.setRotation(ousideRotation - rotate / 3);
		}

		// 内层
		if (rotatIn) {
			if (pageNum == 4) {
				View view1 = viewGroup.findViewById(R.id.popup_window_select_inside_1);
				view1.setPivotX(view1.getWidth());
				view1.setPivotY(view1.getHeight());
				// The divisors match the resting steps: 90/6 = 15 degrees per page with four
				// pages, and 90/9 = 10 with five.
				view1.setRotation(insideRotation - rotate / 6);
			}else {
				View view2 = viewGroup.findViewById(R.id.popup_window_select_inside_2);

				view2.setPivotX(view2.getWidth());
				view2.setPivotY(view2.getHeight());
				view2.setRotation(insideRotation - rotate / 9);
			}
		}else {
			// Both inner indicators are hidden while the outer ring turns.
			View view1 = viewGroup.findViewById(R.id.popup_window_select_inside_1);
			View view2 = viewGroup.findViewById(R.id.popup_window_select_inside_2);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRotateOver(ViewGroup viewGroup, int currentPage, int pageNum) {

		// The last page rests at -30, the second-to-last at 30, and any other page at 0.
		if (currentPage == pageNum - 1) {
			ousideRotation = -30;
		}else if (currentPage == pageNum - 2) {
			ousideRotation = 30;
		}else {
			ousideRotation = 0;
		}

		View view = viewGroup.findViewById(R.id.popup_window_select_outside);
		view.setPivotX(view.getWidth());
		view.setPivotY(view.getHeight());
		view.setRotation(ousideRotation);

		View view1 = viewGroup.findViewById(R.id.popup_window_select_inside_1);
		view1.setVisibility(View.GONE);
		view1.setPivotX(view1.getWidth());
		view1.setPivotY(view1.getHeight());

		View view2 = viewGroup.findViewById(R.id.popup_window_select_inside_2);
		view2.setVisibility(View.GONE);
		view2.setPivotX(view2.getWidth());
		view2.setPivotY(view2.getHeight());

		// At most one inner indicator is shown: inside_1 on pages 0 and 1 of four, inside_2 on
		// pages 0 to 2 of five. Otherwise both stay hidden and keep the previous insideRotation.
		if (pageNum == 4 && currentPage == 0) {
			view1.setVisibility(View.VISIBLE);
			insideRotation = 0;
		}else if (pageNum == 4 && currentPage == 1) {
			view1.setVisibility(View.VISIBLE);
			insideRotation = 15;
		}
		view1.setRotation(insideRotation);

		if (pageNum == 5 && currentPage == 0) {
			view2.setVisibility(View.VISIBLE);
			insideRotation = 0;
		}else if (pageNum == 5 && currentPage == 1) {
			view2.setVisibility(View.VISIBLE);
			insideRotation = 10;
		}else if (pageNum == 5 && currentPage == 2) {
			view2.setVisibility(View.VISIBLE);
			insideRotation = 20;
		}
		view2.setRotation(insideRotation);
	}
}
