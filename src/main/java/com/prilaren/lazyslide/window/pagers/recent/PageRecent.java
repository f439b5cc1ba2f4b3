/*
 * Shows a page of icons for recently used apps, excluding system apps, and launches an app when
 * its icon is tapped. ctor finds the pop_window container and registers a listener with
 * SlideEventDispatcher, so each recent-app update event rebuilds the icons through update. A click
 * starts the app's launch intent if there is one, then dispatches a background-click event.
 */
package com.prilaren.lazyslide.window.pagers.recent;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.prilaren.lazyslide.appmanage.recent.RecentAppManager;
import com.prilaren.lazyslide.helper.ApplicationUtil;
import com.prilaren.lazyslide.window.event.OnSlideRecentUpdateListener;
import com.prilaren.lazyslide.window.event.SlideEventDispatcher;
import com.prilaren.lazyslide.window.pagers.AbstractPage;
import com.prilaren.lazyslide.window.pagers.SlideIconView;

import java.util.List;

import org.weltetec.lazyslide.R;

public class PageRecent extends AbstractPage {

	private ViewGroup viewGroup;

	public PageRecent(ViewGroup view) {
		super(view);
	}

	@Override
	public void ctor() {
		super.ctor();
		// update uses this container, so ctor must run before the first update.
		viewGroup = (ViewGroup) view.findViewById(R.id.pop_window);
		initPageRecentUpdate();
	}

	/**
	 * 初始化最近app变动的监听器
	 */
	private void initPageRecentUpdate() {
		// Each ctor call registers one more listener, and the listener holds a reference to this
		// page.
		SlideEventDispatcher.getInstance().registerSlideRecentUpdateListener(
				new OnSlideRecentUpdateListener() {
					@Override
					public void onSlideRecentUpdate() {
						PageRecent.this.update();
					}
				});
	}

	@Override
	public void update() {
		// Clearing first keeps icons from piling up across repeated updates.
		viewGroup.removeAllViews();
		List<String> pNames = RecentAppManager.getInstance()
				.getRecentAppExceptSysApp();

		for (int i = 0; i < pNames.size(); i++) {
			PackageInfo pInfo = ApplicationUtil.getInstance()
					.getPackageInfoByName(pNames.get(i));
			// The loop index is the icon's position, and the tag records the same order, e.g. the
			// third app gets "view-2".
			ViewGroup child = SlideIconView.createSlideIcon(view.getContext(), pInfo, i);
			child.setTag("view-" + i);
			viewGroup.addView(child);
			child.setOnClickListener(new SlideRecentViewClick(pInfo));
		}
	}

	class SlideRecentViewClick implements View.OnClickListener {

		private PackageInfo pInfo;

		public SlideRecentViewClick(PackageInfo pInfo) {
			this.pInfo = pInfo;
		}

		@Override
		public void onClick(View v) {
			Intent intent = v.getContext().getPackageManager()
					.getLaunchIntentForPackage(pInfo.packageName);
			// getLaunchIntentForPackage gives null for a package with no launchable activity; then
			// nothing starts, but the dispatch below still runs.
			if (intent != null) {
				v.getContext().startActivity(intent);
			}
			SlideEventDispatcher.getInstance()
					.dispatchSlideBackGroudClickListener();
		}
	}
}
