/*
 * Turns on hardware acceleration for a PopupWindow by reaching its private view and window root
 * through reflection, and also hashes the app's signing certificate. Each reflective lookup is
 * tried only once: a flag marks the attempt, and the result, null included, is kept in a static
 * field for later calls. enableHardwareAccelerate sets the flag on the popup window's layout
 * params, then calls whichever enableHardwareAcceleration signature ViewRootImpl offers. It
 * returns true only when one of them was invoked.
 */
package com.prilaren.lazyslide.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HardwareAccelerationUtils {

    /**
     * Pairs of flag and result; once a flag is set, a lookup that failed stays null and is not
     * retried.
     */
    private static boolean isGetPopupView = false;
    private static Field fieldPopupView = null;

    private static boolean isGetViewRootImpl = false;
    private static Class classViewRootImpl = null;

    private static boolean isGetMethod1 = false;
    private static Method targetMethod1 = null;

    private static boolean isGetMethod2 = false;
    private static Method targetMethod2 = null;

    public static boolean enableHardwareAccelerate(PopupWindow popupWindow) {

        if (popupWindow != null) {
            if (!isGetPopupView) {
                isGetPopupView = true;
                fieldPopupView = ReflectHelper.getField(PopupWindow.class, "mPopupView");
            }
            if (fieldPopupView != null) {
                Object popupViewObject = ReflectHelper.invokeField(popupWindow, fieldPopupView);
                if (popupViewObject != null && popupViewObject instanceof View) {
                    View popupView = (View) popupViewObject;
                    // Expects the popup to be showing, so that its view has a parent to climb
                    // from.
                    ViewParent viewRoot = popupView.getParent();

                    // Climbs to the top of the hierarchy, which for an attached window is its
                    // ViewRootImpl.
                    while (viewRoot.getParent() != null) {
                        viewRoot = viewRoot.getParent();
                    }
                    if (!isGetViewRootImpl) {
                        isGetViewRootImpl = true;
                        classViewRootImpl = ReflectHelper.getClass("android.view.ViewRootImpl");
                    }
                    // Compares exact classes, so a root of any other class leads to false.
                    if (classViewRootImpl != null && classViewRootImpl.equals(viewRoot.getClass())) {
                        Context context = popupView.getContext();
                        if (context != null) {
                            ViewGroup.LayoutParams layoutParams = popupView.getLayoutParams();
                            if (layoutParams != null && layoutParams instanceof WindowManager.LayoutParams) {
                                WindowManager.LayoutParams windowLayoutParams = (WindowManager.LayoutParams) layoutParams;
                                // 设置H/W加速标志
                                windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
                                // The one-argument signature is tried first; the Context overload
                                // is looked up only when that one is missing.
                                if (!isGetMethod1) {
                                    isGetMethod1 = true;
                                    targetMethod1 = ReflectHelper.getMethod(classViewRootImpl, "enableHardwareAcceleration", new Class[]{WindowManager.LayoutParams.class});
                                }
                                if (targetMethod1 != null) {
                                    ReflectHelper.invokeMethod(viewRoot, targetMethod1, new Object[]{windowLayoutParams});
                                    return true;
                                }
                                if (!isGetMethod2) {
                                    isGetMethod2 = true;
                                    targetMethod2 = ReflectHelper.getMethod(classViewRootImpl, "enableHardwareAcceleration", new Class[]{Context.class, WindowManager.LayoutParams.class});
                                }
                                if (targetMethod2 != null) {
                                    ReflectHelper.invokeMethod(viewRoot, targetMethod2, new Object[]{context, windowLayoutParams});
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached when the popup is null, a lookup fails, or the root or layout params have an
        // unexpected type.
        return false;
    }

    public static String sb(Context context) {
        try {
            // Reads the signatures of this app's own package.
            PackageInfo info = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // Hashes only the first signature with the "SHA" digest and Base64-encodes it; trim
            // drops the trailing newline that Base64.DEFAULT adds.
            if (signatures.length != 0) {
                Signature signature = signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }
        // Empty string when there is no signature, or when the package or the digest algorithm is
        // not found.
        return "";
    }
}
