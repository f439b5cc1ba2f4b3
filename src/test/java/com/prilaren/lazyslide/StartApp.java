package com.prilaren.lazyslide;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilaren.lazyslide.helper.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start on this host: `mvn -B -q test -Dtest=StartApp`. Robolectric creates the app from the
 * manifest; MyApplication.init refuses at the signature check and the start goes on behind it
 * (BehindCheckApplication). It then launches the manifest's launcher activity, prints the settings
 * rows and the switch state, and saves the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Signature check refused at AppManager.init: " + BehindCheckApplication.refusal);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        String name = found.get(0).activityInfo.name;
        System.out.println("Launcher activity: " + name);

        // The first-run guide animates without end; frames run only when the clock is moved.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class), launcher).setup().visible().get();

        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(org.weltetec.lazyslide.R.id.root_view)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View label = ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
            System.out.println("Row " + (i + 1) + ": " + ((TextView) label).getText());
        }
        System.out.println("Lazy Slide switch: " + (SharedPreferenceUtil.getInstance().isSlidesWitchOpen() ? "on" : "off"));

        View decor = activity.getWindow().getDecorView();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen saved to " + out.getAbsolutePath());
    }
}
