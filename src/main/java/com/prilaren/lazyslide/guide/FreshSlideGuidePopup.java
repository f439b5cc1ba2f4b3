/*
 * Shows a swipe guide overlay with a looping finger animation. The shared instance must get its
 * view through init before showWindow is called. showWindow adds the view once, starts the
 * animation and records in SharedPreferenceUtil that the guide was shown. hideWindow detaches the
 * view, and isShow makes both calls idempotent.
 */
package com.prilaren.lazyslide.guide;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.prilaren.lazyslide.helper.ScreenUtil;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;

import org.weltetec.lazyslide.R;

public class FreshSlideGuidePopup {
    public static FreshSlideGuidePopup instance = new FreshSlideGuidePopup();
    private View view;

    private boolean isShow = false;
    public void init(View view){
        this.view = view;

        initEventListener();
    }
    public void showWindow(ViewGroup parent){
        if(!isShow){
            parent.addView(view);
            isShow = true;
            showAnimation();
        }
    }
    public void hideWindow(){
        if(isShow){
            ((ViewGroup)view.getParent()).removeView(view);
            isShow = false;
        }
    }

    private void initEventListener(){
        // The empty listener makes the background absorb taps, so they don't reach what lies under
        // the guide.
        view.findViewById(R.id.fresh_guide_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void showAnimation(){
        View finger = view.findViewById(R.id.fresh_finger);
        final AnimationSet animationSet = new AnimationSet(true);


        // Moves the finger 100dp left and 100dp up over 1500 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0,ScreenUtil.dip2px(-100),0,ScreenUtil.dip2px(-100));
        translateAnimation.setDuration(1500);


        AlphaAnimation alphaAnimation =new AlphaAnimation(1,0);
        alphaAnimation.setDuration(1000);
        // The fade starts when the move ends, so one cycle lasts 2500 ms: the move, then a fade
        // from opaque to clear over 1000 ms.
        alphaAnimation.setStartOffset(1500);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarting the same set when it ends loops the animation for as long as the view
                // is shown.
                finger.startAnimation(animationSet);
            }
        });

        finger.startAnimation(animationSet);
        // Written on every show, not only the first.
        SharedPreferenceUtil.getInstance().setShareContent(SharedPreferenceUtil.HAS_SHOW_FRESH_GUIDE,true);
    }
}
