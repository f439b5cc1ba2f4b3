/*
 * Shows a full-screen popup where the user picks which screen corners and sides get a slide area
 * and how long it is, and previews that choice on two corner images. Each time popWindow runs,
 * initStatus reloads the seek bar and four check boxes from SlidePositionManager, so edits left
 * unconfirmed are dropped. The seek bar and check box listeners only redraw the preview. Nothing
 * is stored until the confirm text is tapped, which hands all five values to SlidePositionManager,
 * asks SlideWindowTouch to update its window and closes the popup. The back key closes the popup
 * without storing anything.
 */
package com.prilaren.lazyslide.customerviewgroup.position;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prilaren.lazyslide.appdata.SlidePositionManager;
import com.prilaren.lazyslide.window.SlideWindowTouch;

import org.weltetec.lazyslide.R;

public class UserSettingPositionPopup {
    private PopupWindow popupWindow;

    private View view;

    private SeekBar seekBar;
    private CheckBox checkBoxLeftBottom;
    private CheckBox checkBoxRightBottom;
    private CheckBox checkBoxLeftCenter;
    private CheckBox checkBoxRightCenter;
    private TextView textConfirm;
    private ImageView modelLeft;
    private ImageView modelRight;

    /**
     * The given view is both the popup content and the root searched for child views, so it must
     * already hold every id that ctor looks up; listeners are wired once here and reused on every
     * later show.
     */
    public UserSettingPositionPopup(View baseView) {
        popupWindow = new PopupWindow(baseView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view = baseView;
        ctor();
        initEventListener();
    }

    /**
     * The controls are refreshed before the showing check, so calling this on an already open
     * popup still resets them to the stored values.
     */
    public void popWindow(View parentView) {
        initStatus();

        if(!popupWindow.isShowing()){
            popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void hideWindow() {
        popupWindow.dismiss();
    }

    private void ctor() {
        seekBar = view.findViewById(R.id.position_seekbar);
        checkBoxLeftBottom = view.findViewById(R.id.position_select_left_bottom);
        checkBoxRightBottom = view.findViewById(R.id.position_select_right_bottom);
        checkBoxLeftCenter = view.findViewById(R.id.position_select_left_center);
        checkBoxRightCenter = view.findViewById(R.id.position_select_right_center);
        textConfirm = view.findViewById(R.id.position_select_confirm);
        modelLeft = view.findViewById(R.id.position_model_left);
        modelRight = view.findViewById(R.id.position_model_right);
    }

    /**
     * Setting the controls fires their listeners, which redraw the preview; the explicit update
     * calls below cover values that did not change, because then no listener fires.
     */
    private void initStatus() {
        seekBar.setProgress(SlidePositionManager.getInstance().getLength());
        checkBoxLeftBottom.setChecked(SlidePositionManager.getInstance().isLeftBottom());
        checkBoxRightBottom.setChecked(SlidePositionManager.getInstance().isRightBottom());
        checkBoxLeftCenter.setChecked(SlidePositionManager.getInstance().isLeftCenter());
        checkBoxRightCenter.setChecked(SlidePositionManager.getInstance().isRightCenter());
        updateModelLeftAndRight();
        updateModelVisible();
    }

    /**
     * Scale grows linearly from 1 at progress 0, adding 2 for every 100 steps; for example,
     * progress 50 gives 2*50/100f + 1 = 2.0, which doubles both images. The int product is divided
     * by a float, so fractions are kept.
     */
    private void updateModelLeftAndRight() {
        int length = seekBar.getProgress();

        modelLeft.setScaleX(2 * length /100f + 1);
        modelLeft.setScaleY(2 * length /100f + 1);
        modelRight.setScaleX(2 * length /100f + 1);
        modelRight.setScaleY(2 * length /100f + 1);
    }

    /**
     * Only the two bottom check boxes drive the preview images; the centre boxes change the stored
     * settings but show no preview.
     */
    private void updateModelVisible() {
        if (checkBoxLeftBottom.isChecked()) {
            modelLeft.setVisibility(View.VISIBLE);
        }
        else {
            modelLeft.setVisibility(View.INVISIBLE);
        }

        if (checkBoxRightBottom.isChecked()) {
            modelRight.setVisibility(View.VISIBLE);
        }
        else {
            modelRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Anchors the left image at its bottom-left corner and the right image at its bottom-right
     * corner, so scaling grows each image away from its screen corner. It needs the measured size,
     * which is why it runs from the pre-draw listener rather than once at construction.
     */
    private void motifyModelPivot() {
        modelLeft.setPivotX(0);
        modelLeft.setPivotY(modelLeft.getHeight());
        modelRight.setPivotX(modelRight.getWidth());
        modelRight.setPivotY(modelRight.getHeight());
    }

    /**
     * Stores the four position choices and the seek bar progress in SlidePositionManager first,
     * then calls SlideWindowTouch to refresh its window.
     */
    private void motify() {
        SlidePositionManager.getInstance().motify(checkBoxLeftBottom.isChecked(), checkBoxRightBottom.isChecked(), checkBoxLeftCenter.isChecked(),
                checkBoxRightCenter.isChecked(), seekBar.getProgress());

        SlideWindowTouch.getInstance().updateWindowManager();
    }

    private void initEventListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateModelLeftAndRight();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                motify();
                hideWindow();
            }
        });

        // Both the content view and the popup must be focusable for the key listener below to
        // receive the back key; touches outside the popup do not dismiss it.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (popupWindow.isShowing()) {
                    // A repeat count of 0 limits this to a fresh press rather than auto-repeat
                    // from a held key; returning true consumes the event, while any other key
                    // falls through unhandled.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
                        hideWindow();
                        return true;
                    }
                }
                return false;
            }

        });


        ViewTreeObserver vto2 = view.getViewTreeObserver();
        // Runs before every frame and re-applies the pivots in case layout changed the image
        // sizes; returning true lets drawing go ahead.
        vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                motifyModelPivot();
                return true;
            }
        });

        checkBoxLeftBottom.setOnCheckedChangeListener(new CheckBoxChangeListener());
        checkBoxRightBottom.setOnCheckedChangeListener(new CheckBoxChangeListener());
        checkBoxLeftCenter.setOnCheckedChangeListener(new CheckBoxChangeListener());
        checkBoxRightCenter.setOnCheckedChangeListener(new CheckBoxChangeListener());
    }

    /**
     * One handler type serves all four boxes; it re-checks both images whichever box changed.
     */
    class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateModelVisible();
        }
    }
}
