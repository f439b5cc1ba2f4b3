package com.prilaren.lazyslide.like;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilaren.lazyslide.customerviewgroup.UserSettingItem_Like;

import org.weltetec.lazyslide.R;

/**
 * Popup over the Like row asking the user to rate the app. Its one button opens the app's store
 * page and closes the popup; a touch outside closes it too. Built with the application context, so
 * the window token comes from the row it is shown over.
 */
public class LikePopupWindow {
    private PopupWindow popupWindow;

    private Context context;
    private UserSettingItem_Like like;
    private View view;

    private TextView textRate;

    public LikePopupWindow(Context context, UserSettingItem_Like like) {
        this.context = context;
        this.like = like;
        view = LayoutInflater.from(context).inflate(R.layout.popup_window_like, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ctor();
        initEventListener();
    }

    /**
     * Shows the popup just above the Like row, or over it when there is no room above. A call
     * while it is already showing does nothing.
     */
    public void show() {
        if (popupWindow.isShowing()) {
            return;
        }

        // Measured at the screen width, since the popup is as wide as its parent window.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        like.getLocationOnScreen(location);
        int y = location[1] - view.getMeasuredHeight();
        if (y < 0) {
            y = location[1];
        }

        popupWindow.showAtLocation(like, Gravity.NO_GRAVITY, 0, y);
    }

    private void hide() {
        popupWindow.dismiss();
    }

    private void ctor() {
        textRate = (TextView) view.findViewById(R.id.like_rate);
    }

    /**
     * Opens market://details?id=<package>. NEW_TASK is needed because the context is the
     * application, not an Activity.
     */
    private void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("LikePopupWindow", "no store app to open the details page");
        }
    }

    private void initEventListener() {
        textRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage();
                hide();
            }
        });

        // A background is needed for outside touches to dismiss the popup on older platforms.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }
}
