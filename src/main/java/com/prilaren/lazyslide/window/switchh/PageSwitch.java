/*
 * Builds the toolbox page: nine switch tiles for positions 0 to 8, plus an arc seek bar for
 * brightness. update clears the container, adds a newly inflated seek bar, and then builds each
 * tile. To build a tile it queries the state from SwitchGroup, turns the icon name into a drawable
 * by reflecting on the drawable resource class, and attaches a click listener. A click toggles the
 * switch only while the slide status is stop, then replaces the tile with a redrawn one. Clicking
 * the brightness tile while its state is above zero sets the status to forbid and shows the seek
 * bar, whose progress then drives the brightness.
 */
package com.prilaren.lazyslide.window.switchh;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilaren.lazyslide.appdata.SlidePositionManager;
import com.prilaren.lazyslide.helper.ScreenUtil;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;
import com.prilaren.lazyslide.helper.SlideGoogleAnalytics;
import com.prilaren.lazyslide.selfview.SeekArc;
import com.prilaren.lazyslide.window.SlideStatus;
import com.prilaren.lazyslide.window.SlideStatusContext;
import com.prilaren.lazyslide.window.event.SlideEventDispatcher;
import com.prilaren.lazyslide.window.pagers.AbstractPage;
import com.prilaren.lazyslide.window.pagers.SlideIconView;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.weltetec.lazyslide.R;

public class PageSwitch extends AbstractPage {

    private ViewGroup viewGroup;
    /**
     * Cached state per position, filled by update; clicks on positions 1, 6 and 7 flip this cached
     * value instead of querying again.
     */
    private int[] initSwitch;

    private View seekBarParent;
    private SeekArc seekBar;
    /**
     * Reflection over the generated drawable class maps icon names to resource ids.
     */
    private Class<?> drawableClass = R.drawable.class;
    /**
     * Base icon names by position; for positions 2 and 3 an underscore and the current state are
     * appended.
     */
    private static HashMap<Integer, String> iconNameMap = new HashMap<>();
    /**
     * Last clicked position, -1 until a tile is clicked; the seek bar changes brightness only when
     * this is 3.
     */
    private int currentP = -1;

    static {
        iconNameMap.put(0, "icon_camera");
        iconNameMap.put(1, "icon_bluetooth");
        iconNameMap.put(2, "icon_audio");
        iconNameMap.put(3, "icon_light");
        iconNameMap.put(4, "icon_accelerate");
        iconNameMap.put(5, "icon_flash");
        iconNameMap.put(6, "icon_wifi");
        iconNameMap.put(7, "icon_mobiledata");
        iconNameMap.put(8, "icon_appsetting");
    }

    public PageSwitch(ViewGroup view) {
        super(view);
    }

    @Override
    public void ctor() {
        super.ctor();
        viewGroup = (ViewGroup) view.findViewById(R.id.pop_window);
    }

    @Override
    public void update() {
        // The seek bar is added before the tiles, and each update inflates a fresh one and
        // replaces the seekBar field.
        viewGroup.removeAllViews();
        initSeekBar();
        initSwitch = new int[9];
        for (int position = 0; position < 9; position++) {
            // The map holds keys 0 to 8, so this check passes for every position in the loop.
            if (iconNameMap.get(position) != null) {
                ViewGroup child = getSwitchViewForPosition(position);
                viewGroup.addView(child);
                // 显示次数达到30次后在设置图标上显示提示
                if (position == 8 &&
                        SharedPreferenceUtil.getInstance().getSlideShowTimes() >= SharedPreferenceUtil.showAdNeedTimes) {
                    child.findViewById(R.id.message_icon).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hides the bar without touching the slide status; seekBar is null until update has run.
     */
    public void hideSeekBar() {
        System.out.println(seekBar);
        if (seekBar.getVisibility() == View.VISIBLE)
            seekBar.setVisibility(View.GONE);
    }

    private ViewGroup getSwitchViewForPosition(int position) {
        // Storing the queried state here lets later clicks on positions 1, 6 and 7 flip it without
        // querying.
        initSwitch[position] = SwitchGroup.instance.queryForPosition(position);
        return getSwitchViewForPosition(position, initSwitch[position]);
    }

    /**
     * switchh is the state passed to the tile view. If a reflection or resource lookup throws, the
     * trace is printed and null is returned.
     */
    private ViewGroup getSwitchViewForPosition(int position, int switchh) {
        ViewGroup child = null;
        try {
            String pngName = "";
            // Volume and brightness icons vary with state and query it again here, e.g. a volume
            // state of 1 gives "icon_audio_1".
            if (position == 2 || position == 3) {
                pngName = iconNameMap.get(position) + "_"
                        + SwitchGroup.instance.queryForPosition(position);
            } else {
                pngName = iconNameMap.get(position);
            }

            Field field = drawableClass.getField(pngName);
            Drawable drawable = view.getContext().getResources()
                    .getDrawable(field.getInt(null));
            String lableText = SwitchGroup.instance.getSwitchName(position);

            // Camera, booster and app setting tiles are always drawn with state 1, whatever
            // switchh holds.
            if (position == 0 || position == 8 || position == 4) {
                child = SlideIconView.createSwitchView(view.getContext(), position,
                        drawable, lableText, 1);
            } else {
                child = SlideIconView.createSwitchView(view.getContext(), position,
                        drawable, lableText, switchh);
            }
            child.setOnClickListener(new SwitchClickListener(position));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return child;
    }

    private void initSeekBar() {
        seekBarParent = LayoutInflater.from(view.getContext()).
                inflate(R.layout.seek_bar_arc, null);

        seekBar = (SeekArc) seekBarParent.findViewById(R.id.seek_arc);

        // Places the arc 325dp in from the right edge and 325dp up from the bottom edge of the
        // screen, measured without the status bar.
        seekBar.setX(ScreenUtil.getScreenWidth() - ScreenUtil.dip2px(325));
        seekBar.setY(ScreenUtil.getScreenHeightWithoutStatus() - ScreenUtil.dip2px(325));

        viewGroup.addView(seekBarParent);
        seekBar.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress,
                                          boolean fromUser) {
                if (currentP == 3) {
                    // Maps progress 0 to 100 onto brightness 0 to 255, e.g. 50 gives 127.5, which
                    // the cast truncates to 127.
                    int brightness = (int) (progress * 255f / 100f);
                    SwitchGroup.instance.changeBrightness(brightness);
                }
            }
        });
    }

    class SwitchClickListener implements View.OnClickListener {

        private int position;

        public SwitchClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Logs the tile name with a prefix, e.g. "Toolbox-WiFi".
            SlideGoogleAnalytics.getInstance().logButtonEvent("Toolbox-" +
                    SwitchGroup.instance.getSwitchName(position));

            currentP = position;

            // A click while the bar shows in forbid status hides the bar and restores stop, so
            // this same click then goes on to toggle.
            if (seekBar.getVisibility() == View.VISIBLE &&
                    SlideStatusContext.instance.getSlideStatus() == SlideStatus.forbid) {
                seekBar.setVisibility(View.GONE);
                SlideStatusContext.instance.alterSlideStatus(SlideStatus.stop);
            }

            // In any other status the click does not toggle or redraw the tile.
            if (SlideStatusContext.instance.getSlideStatus() == SlideStatus.stop) {
                SwitchGroup.instance.modify(position);

                // Removing and re-adding the tile moves it to the end of the container's children.
                viewGroup.removeView(v);

                if (position == 1 || position == 6 || position == 7) {
                    // 不重新查询，直接切换保存的状态
                    int switchh = initSwitch[position];
                    // A cached 0 becomes 1, and any other value becomes 0.
                    if (switchh == 0) {
                        initSwitch[position] = 1;
                    } else {
                        initSwitch[position] = 0;
                    }
                    viewGroup.addView(getSwitchViewForPosition(position, initSwitch[position]));
                } else {
                    viewGroup.addView(getSwitchViewForPosition(position));
                }
            }

            // 通知背景点击
            if (position == 0 || position == 8) {
                SlideEventDispatcher.getInstance()
                        .dispatchSlideBackGroudClickListener();
            }

            // 触发点击加速的动画
            if (position == 4) {
                SlideEventDispatcher.getInstance()
                        .dispatchSlideAccelerateAnimListener();
            }

            // The state is read after the toggle above; forbid blocks further toggles until a
            // later click hides the bar.
            if (position == 3 &&
                    SwitchGroup.instance.queryForPosition(position) > 0) {
                SlideStatusContext.instance.alterSlideStatus(SlideStatus.forbid);
                seekBar.setVisibility(View.VISIBLE);

                int brightness = SwitchGroup.instance.getBrightness();
                // Converts brightness 0 to 255 back to a percentage, e.g. 128 gives 50.19, which
                // the cast truncates to 50.
                seekBar.setProgress((int) (brightness * 100f / 255f));
                if (SlidePositionManager.getInstance().isPopRight()) {
                    seekBarParent.setScaleX(1);
                } else {
                    // When the popup is on the left, the bar is mirrored horizontally about the
                    // screen centre; the right side uses scale 1.
                    seekBarParent.setPivotX(ScreenUtil.getScreenWidth() / 2);
                    seekBarParent.setPivotY(ScreenUtil.getScreenHeightWithoutStatus() / 2);
                    seekBarParent.setScaleX(-1);
                }
            }
        }
    }
}
