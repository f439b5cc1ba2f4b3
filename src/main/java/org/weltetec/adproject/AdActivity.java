package org.weltetec.adproject;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilaren.lazyslide.helper.SharedPreferenceUtil;

import java.util.List;

import org.weltetec.adproject.cache.CacheManager;
import org.weltetec.adproject.model.AdModel;
import org.weltetec.lazyslide.R;

/**
 * "App Recommendations" screen. It lists the cached ads as images, unread first, in the order
 * CacheManager sorts them. A tap opens the ad's click URL and marks the ad read.
 */
public class AdActivity extends Activity {
	private ViewGroup back;
	private LinearLayout adList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_recommendation);

		back = (ViewGroup) findViewById(R.id.ad_title);
		adList = (LinearLayout) findViewById(R.id.ad_list);

		back.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Acts only on ACTION_UP, like the feedback screen's title.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					finish();
					view.performClick();
				}
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so ads read elsewhere move behind the unread ones.
		updateAdList();
	}

	/**
	 * Clears the container and adds one ImageView per ad, in the sorted order.
	 */
	private void updateAdList() {
		adList.removeAllViews();
		List<AdModel> adModels = AdManager.getInstance().getAdModelList();
		for (int i = 0; i < adModels.size(); i++) {
			adList.addView(createAdView(adModels.get(i)));
		}
	}

	private ImageView createAdView(AdModel adModel) {
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int margin = (int) (8 * getResources().getDisplayMetrics().density);
		params.setMargins(margin, margin, margin, 0);
		imageView.setLayoutParams(params);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageDrawable(adModel.getDrawable());
		imageView.setOnClickListener(new AdClickListener(adModel));
		return imageView;
	}

	/**
	 * Opens the ad's click URL, marks the ad read under its index in the unsorted list, then
	 * rebuilds the list so the ad moves behind the unread ones.
	 */
	class AdClickListener implements View.OnClickListener {

		private AdModel adModel;

		public AdClickListener(AdModel adModel) {
			this.adModel = adModel;
		}

		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adModel.getClickUrl()));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e("AdActivity", "no activity for " + adModel.getClickUrl());
			}

			SharedPreferenceUtil.getInstance().setAdIsRead(
					CacheManager.getInstance().getTrueIndexOfAdModel(adModel));
			updateAdList();
		}
	}
}
