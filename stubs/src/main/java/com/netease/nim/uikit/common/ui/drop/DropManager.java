package com.netease.nim.uikit.common.ui.drop;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the NIM UI kit's drag-to-clear manager (com.netease.nim.uikit.common.ui.drop.DropManager).
 * The stand-in list draws no draggable badge: no drag ever starts, so the list is always touchable
 * and the listeners are never called.
 */
public class DropManager {
    private static final DropManager INSTANCE = new DropManager();

    private final List<DropCover.IDropCompletedListener> completedListeners = new CopyOnWriteArrayList<>();
    private IDropListener dropListener;

    public interface IDropListener {
        void onDropBegin();

        void onDropEnd();
    }

    public static DropManager getInstance() {
        return INSTANCE;
    }

    public void setDropListener(IDropListener listener) {
        dropListener = listener;
    }

    /**
     * Fixed true in this stub: the UI kit's DropManager answers false while a badge is being
     * dragged.
     */
    public boolean isTouchable() {
        return true;
    }

    public void addDropCompletedListener(DropCover.IDropCompletedListener listener) {
        if (listener != null && !completedListeners.contains(listener)) {
            completedListeners.add(listener);
        }
    }

    public void removeDropCompletedListener(DropCover.IDropCompletedListener listener) {
        completedListeners.remove(listener);
    }
}
