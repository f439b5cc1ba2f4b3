/*
 * A process-wide hub that decouples event producers from consumers. Components register callbacks
 * of one of ten listener types, and any other component calls the matching dispatch method, which
 * invokes them synchronously on the calling thread. Nine kinds are kept in HashSets, so
 * registering the same instance twice still calls it once, and call order is unspecified. Favorite
 * updates use a map holding one listener per page id. Nothing here synchronizes access, and there
 * is no way to remove a listener, so callers must register and dispatch on the same thread and
 * every registered listener stays referenced by the singleton.
 */
package com.prilaren.lazyslide.window.event;

import java.util.HashMap;
import java.util.HashSet;

public class SlideEventDispatcher {

    /**
     * Eager singleton; every producer and consumer must use getInstance to share the same listener
     * sets.
     */
    private static final SlideEventDispatcher instance = new SlideEventDispatcher();

    private HashSet<OnSlideCloseListener> slideCloseListenerSet;
    private HashSet<OnSlidePopupListener> slidePopupListenerSet;
    private HashSet<OnSlideBackGroudClickListener> slideBackGroudClickListenerSet;
    private HashSet<OnSlideUnableListener> slideUnableListenerSet;
    private HashSet<OnSlideEnableListener> slideEnableListenerSet;
    /**
     * Holds one listener per page id; registering again for the same id replaces the earlier
     * listener.
     */
    private HashMap<Integer, OnSlideFavoriteUpdateListener> slideFavoriteUpdateListenerMap;
    private HashSet<OnSlideRecentUpdateListener> slideRecentUpdateListenerSet;
    private HashSet<OnSlideFavoritePageAddListener> slideFavoritePageAddListenerSet;
    private HashSet<OnSlideFavoritePageRemoveListener> slideFavoritePageRemoveListenerSet;
    private HashSet<OnSlideAccelerateAnimListener> slideAccelerateAnimListenerSet;

    public static SlideEventDispatcher getInstance() {
        return instance;
    }

    /**
     * Every collection is created here, so register and dispatch calls never see a null
     * collection.
     */
    public SlideEventDispatcher() {
        slideCloseListenerSet = new HashSet<>();
        slidePopupListenerSet = new HashSet<>();
        slideBackGroudClickListenerSet = new HashSet<>();
        slideUnableListenerSet = new HashSet<>();
        slideEnableListenerSet = new HashSet<>();
        slideFavoriteUpdateListenerMap = new HashMap<>();
        slideRecentUpdateListenerSet = new HashSet<>();
        slideFavoritePageAddListenerSet = new HashSet<>();
        slideFavoritePageRemoveListenerSet = new HashSet<>();
        slideAccelerateAnimListenerSet = new HashSet<>();
    }

    /**
     * A duplicate add is ignored by the set, and a null listener is stored but skipped when
     * dispatching.
     */
    public void registerSlideCloseListener(OnSlideCloseListener onListener) {
        slideCloseListenerSet.add(onListener);
    }

    public void dispatchSlideCloseListener() {
        // Dispatch iterates the live set. If a listener registers another listener of the same
        // kind during the loop, the HashSet iterator throws ConcurrentModificationException.
        for (OnSlideCloseListener listener : slideCloseListenerSet) {
            if (listener != null) {
                listener.onSlideClose();
            }
        }
    }

    public void registerSlidePopupListener(OnSlidePopupListener onListener) {
        slidePopupListenerSet.add(onListener);
    }

    /**
     * The same isRight value reaches every popup listener. SuspendWindow's listener uses it to
     * choose the side before popping the window.
     */
    public void dispatchSlidePopupListener(boolean isRight) {
        for (OnSlidePopupListener listener : slidePopupListenerSet) {
            if (listener != null) {
                listener.slidePopup(isRight);
            }
        }
    }

    public void registerSlideBackGroudClickListener(OnSlideBackGroudClickListener onListener) {
        slideBackGroudClickListenerSet.add(onListener);
    }

    /**
     * SuspendWindow's Home receiver calls this method.
     */
    public void dispatchSlideBackGroudClickListener() {
        for (OnSlideBackGroudClickListener listener : slideBackGroudClickListenerSet) {
            if (listener != null) {
                listener.onSlideBackGroudClick();
            }
        }
    }

    public void registerSlideUnableListener(OnSlideUnableListener onListener) {
        slideUnableListenerSet.add(onListener);
    }

    public void dispatchSlideUnableListener() {
        for (OnSlideUnableListener listener : slideUnableListenerSet) {
            if (listener != null) {
                listener.onSlideUnable();
            }
        }
    }

    public void registerSlideEnableListener(OnSlideEnableListener onListener) {
        slideEnableListenerSet.add(onListener);
    }

    public void dispatchSlideEnableListener() {
        for (OnSlideEnableListener listener : slideEnableListenerSet) {
            if (listener != null) {
                listener.onSlideEnable();
            }
        }
    }

    /**
     * Keyed by id rather than added to a set, so only one listener per page is kept.
     */
    public void registerSlideFavoriteUpdateListener(OnSlideFavoriteUpdateListener onListener, int id) {
        slideFavoriteUpdateListenerMap.put(id, onListener);
    }

    /**
     * Unlike the other dispatch methods, this one has no null check. Dispatching an id with no
     * registered listener makes get return null, and the call throws NullPointerException.
     */
    public void dispatchSlideFavoriteUpdateListener(int id) {
        OnSlideFavoriteUpdateListener listener = slideFavoriteUpdateListenerMap.get(id);
        listener.onSlideFavoriteUpdate(id);
    }

    public void registerSlideRecentUpdateListener(OnSlideRecentUpdateListener onListener) {
        slideRecentUpdateListenerSet.add(onListener);
    }

    public void dispatchSlideRecentUpdateListener() {
        for (OnSlideRecentUpdateListener listener : slideRecentUpdateListenerSet) {
            if (listener != null) {
                listener.onSlideRecentUpdate();
            }
        }
    }

    public void registerSlideFavoritePageAddListener(OnSlideFavoritePageAddListener onListener) {
        slideFavoritePageAddListenerSet.add(onListener);
    }

    /**
     * Every add listener receives the same page id.
     */
    public void dispatchSlideFavoritePageAddListener(int id) {
        for (OnSlideFavoritePageAddListener listener : slideFavoritePageAddListenerSet) {
            if (listener != null) {
                listener.onSlideFavoritePageAdd(id);
            }
        }
    }

    public void registerSlideFavoritePageRemoveListener(OnSlideFavoritePageRemoveListener onListener) {
        slideFavoritePageRemoveListenerSet.add(onListener);
    }

    /**
     * Every remove listener receives the same page id.
     */
    public void dispatchSlideFavoritePageRemoveListener(int id) {
        for (OnSlideFavoritePageRemoveListener listener : slideFavoritePageRemoveListenerSet) {
            if (listener != null) {
                listener.onSlideFavoritePageRemove(id);
            }
        }
    }

    public void registerSlideAccelerateAnimListener(OnSlideAccelerateAnimListener onListener) {
        slideAccelerateAnimListenerSet.add(onListener);
    }

    /**
     * Runs each registered acceleration listener with no arguments, skipping null entries.
     */
    public void dispatchSlideAccelerateAnimListener() {
        for (OnSlideAccelerateAnimListener listener : slideAccelerateAnimListenerSet) {
            if (listener != null) {
                listener.onSlideAccelerate();
            }
        }
    }
}
