/*
 * Builds the inflated icon views shown on the slide arcs, either for an installed app or for a
 * switch with a state, and scales them for highlighting. Each creator inflates a layout, then a
 * chain of viewGroupInit overloads resolves the icon and label, places the group at
 * IconPositionUtil's point for pos, picks a colour and hands everything to the SlideIconLayout
 * with id rigoule.
 */
package com.prilaren.lazyslide.window.pagers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilaren.lazyslide.helper.ApplicationUtil;
import com.prilaren.lazyslide.helper.BitmapCalc;
import com.prilaren.lazyslide.selfview.SlideIconLayout;

import org.weltetec.lazyslide.R;

public class SlideIconView {

    /**
     * Scales to 1.5 about the top-left corner, so the view grows right and down while its position
     * stays put; viewNarrow restores scale 1 the same way.
     */
    public static void viewEnlarge(View view) {
        view.setPivotX(0);
        view.setPivotY(0);
        view.setScaleX(1.5f);
        view.setScaleY(1.5f);
    }

    public static void viewNarrow(View view) {
        view.setPivotX(0);
        view.setPivotY(0);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    public static ViewGroup createSlideIcon(Context context,
            PackageInfo pInfo, int pos) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
            R.layout.slide_view_group, null);
        viewGroupInit(viewGroup, pInfo, pos);
        return viewGroup;
    }

    public static ViewGroup createSwitchView(Context context, int pos,
            Drawable icon, String lableText, int state) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
            R.layout.slide_switch_view_group, null);
        viewGroupInit(viewGroup, pos, icon, lableText, state);
        return viewGroup;
    }

    /**
     * Loads the app icon from the package manager and the label from ApplicationUtil, then
     * continues with state -1.
     */
    private static void viewGroupInit(ViewGroup viewGroup, PackageInfo pInfo, int pos) {
        Context context = viewGroup.getContext();
        Drawable icon = context.getApplicationContext().getPackageManager()
                .getApplicationIcon(pInfo.applicationInfo);
        String lableText = ApplicationUtil.getInstance().getApplicationLabel(
            pInfo.applicationInfo);

        viewGroupInit(viewGroup, pos, icon, lableText);
    }

    private static void viewGroupInit(ViewGroup viewGroup, int pos, Drawable icon,
            String lableText) {
        viewGroupInit(viewGroup, pos, icon, lableText, -1);
    }

    private static void viewGroupInit(ViewGroup viewGroup, int pos, Drawable icon,
            String lableText, int state) {
        // 位置计算
        Point point = IconPositionUtil.calcPointByIndex(pos);
        viewGroup.setX(point.x);
        viewGroup.setY(point.y);
        viewGroup.setScaleX(1f);
        // A state above zero gives a fixed blue; zero or below, including -1 for apps, uses the
        // icon's average pixel colour.
        int colorPixel;
        if (state > 0) {
            colorPixel = Color.parseColor("#0089E3");
        } else {
            colorPixel = BitmapCalc.calcAveragePixelForDrawable(icon);
        }
        SlideIconLayout rigoule = (SlideIconLayout) viewGroup
                .findViewById(R.id.rigoule);
        rigoule.init(icon, getTextForLableText(lableText), colorPixel, state);
    }

    /**
     * Shortens labels longer than 10 bytes in the platform default charset. When every character
     * is one byte, the first 10 bytes plus "..." are kept, so "Calculator Pro" becomes
     * "Calculator..."; otherwise the first 5 characters plus "..." are kept when there are at
     * least 5.
     */
    private static String getTextForLableText(String lableText) {
        if (lableText.getBytes().length > 10) {
            if (lableText.getBytes().length == lableText.length()) {
                lableText = new String(lableText.getBytes(), 0, 10) + "...";
            } else {
                if (lableText.length() >= 5) {
                    lableText = lableText.substring(0, 5) + "...";
                }
            }
        }
        return lableText;
    }

}
