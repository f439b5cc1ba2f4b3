/*
 * Installs fake launchable packages into Robolectric's shadow package manager and seeds start
 * counts in the shared AppStatMap singleton. A test calls install first and passes the returned
 * names, in install order, to countStarts, which gives earlier names more starts. names turns a
 * PackageInfo list back into package names, so a list can be compared with that order.
 */
package com.prilaren.lazyslide;

import android.content.*;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.prilaren.lazyslide.appdata.stat.AppStatMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.*;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/** Fake apps in Robolectric's package manager. */
public final class FakeApps {

    /** Installs launchable apps prefix00 .. prefix(n-1), labelled by their last name part. */
    public static List<String> install(String prefix, int n) {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // %02d pads the index to two digits, so prefix "com.t3.stat.s" with i = 1 gives
            // "com.t3.stat.s01"; from 100 on the index simply grows to three digits and names stay
            // unique.
            String name = String.format("%s%02d", prefix, i);
            PackageInfo pi = new PackageInfo();
            pi.packageName = name;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = name;
            // The label is the text after the last dot, such as "s01"; a name without a dot has
            // lastIndexOf -1 and keeps its whole text.
            pi.applicationInfo.nonLocalizedLabel = name.substring(name.lastIndexOf('.') + 1);
            spm.installPackage(pi);
            // The icon views cast app icons to BitmapDrawable.
            spm.setApplicationIcon(name, new BitmapDrawable(null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
            // The MAIN action plus LAUNCHER category on a "Main" activity is what makes the
            // package show up in launcher-intent queries.
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName main = new ComponentName(name, "Main");
            // The activity is registered before its filter so the filter attaches to a known
            // component.
            spm.addActivityIfNotPresent(main);
            spm.addIntentFilterForActivity(main, launcher);
            names.add(name);
        }
        return names;
    }

    /** Counts size - i starts for names[i]: most started first. */
    public static void countStarts(List<String> names) {
        for (int i = 0; i < names.size(); i++) {
            // For [a, b, c], a gets 3 starts, b 2 and c 1, each as one list of repeated names; the
            // counts add to whatever the shared map already holds.
            AppStatMap.instance.updateMap(Collections.nCopies(names.size() - i, names.get(i)));
        }
    }

    /**
     * Keeps the order of the input list.
     */
    public static List<String> names(List<PackageInfo> apps) {
        return apps.stream().map(app -> app.packageName).collect(Collectors.toList());
    }
}
