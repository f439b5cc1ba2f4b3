/*
 * Shows a permission-guide overlay inside a parent ViewGroup. When the user taps through it, the
 * code opens a vendor-specific permission screen and then polls in the background until the
 * permission is granted. showWindow and hideWindow add and remove the same view, and isShow makes
 * repeated calls do nothing. The open button either reveals the Huawei guide, or opens a Xiaomi,
 * Oppo or Meizu page and then finishes; on Huawei, finishing waits for a tap on that guide.
 * Finishing hides the overlay, sets popRight on SlidePositionManager and starts the poll, which
 * opens UserSettingActivity once the permission reads as allowed.
 */
package com.prilaren.lazyslide.guide;

import android.app.AppOpsManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.prilaren.lazyslide.UserSettingActivity;
import com.prilaren.lazyslide.appdata.SlidePositionManager;
import com.prilaren.lazyslide.helper.PermissionHelper;
import com.prilaren.lazyslide.helper.WindowPemissionHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.weltetec.lazyslide.R;

public class FreshPermissionPopup {
    private View view;
    private boolean isShow = false;

    /**
     * A single worker thread, so polls started by repeated finishes run one after another rather
     * than at the same time.
     */
    Executor executors = Executors.newSingleThreadExecutor();
    public FreshPermissionPopup(View view){
        this.view = view;

        // Kept hidden until the open button is tapped on a Huawei device.
        view.findViewById(R.id.huawei_guide).setVisibility(View.INVISIBLE);
        initEventListener();
    }

    public void showWindow(ViewGroup parent){
        if(!isShow){
            parent.addView(view);
            isShow = true;
        }
    }

    public void hideWindow(){
        if(isShow){
            ((ViewGroup)view.getParent()).removeView(view);
            isShow = false;
        }
    }


    private void initEventListener(){
        // The empty listener makes the background clickable, so taps on it are consumed instead of
        // reaching views under the overlay.
        view.findViewById(R.id.fresh_guide_pemission_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view.findViewById(R.id.fresh_guide_pemission_open_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // On other vendors no page is opened, but the finally block still finishes the
                    // guide.
                    if (WindowPemissionHelper.isHuawei() ){
                        view.findViewById(R.id.huawei_guide).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.huawei_guide).invalidate();
                    }else {
                        if (WindowPemissionHelper.isXiaomi()) {
                            WindowPemissionHelper.xiaomiPemissionPage(view.getContext());
                        } else if (WindowPemissionHelper.isOppo()) {
                            WindowPemissionHelper.oppoPemissionPage(view.getContext());
                        } else if (WindowPemissionHelper.isMeizu()) {
                            WindowPemissionHelper.meizuPemissionPage(view.getContext());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // Runs even when opening the vendor page throws, so the overlay does not stay
                    // up on non-Huawei devices; on Huawei it stays so the guide can be tapped.
                    if(!WindowPemissionHelper.isHuawei()){
                        finishPemissionGuide();
                    }
                }
            }
        });

        view.findViewById(R.id.huawei_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowPemissionHelper.huaweiPemissionPage(view.getContext());
                finishPemissionGuide();
            }
        });
    }

    private void finishPemissionGuide(){
        hideWindow();
        SlidePositionManager.getInstance().setPopRight(true);
        adjustFloatWindowIsOpen();
    }

    /**
     * 开启线程轮训是否开启了权限
     */
    private void adjustFloatWindowIsOpen(){
        executors.execute(new Runnable() {
            @Override
            public void run() {
                // 600 rounds of a one-second sleep give up after about ten minutes; an interrupted
                // sleep is logged and the loop carries on.
                for(int i=0;i<60*10;i++){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 24: 悬浮窗权限
                    if(PermissionHelper.getPemission(24,view.getContext().getApplicationContext())==AppOpsManager.MODE_ALLOWED){
                        // The application context has no activity task of its own, so
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from it.
                        view.getContext().getApplicationContext().startActivity(new Intent(view.getContext().getApplicationContext(), UserSettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    }
                }
            }
        });
    }

}
