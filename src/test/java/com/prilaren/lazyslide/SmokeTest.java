package com.prilaren.lazyslide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void start() {
        assertNotNull(BehindCheckApplication.refusal);
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        UserSettingActivity a = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertNotNull(a.findViewById(org.weltetec.lazyslide.R.id.root_view));
    }
}
