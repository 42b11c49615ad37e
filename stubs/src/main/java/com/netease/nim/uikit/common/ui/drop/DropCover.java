package com.netease.nim.uikit.common.ui.drop;

/**
 * Stand-in for the NIM UI kit's drag-to-clear unread badge cover
 * (com.netease.nim.uikit.common.ui.drop.DropCover); only its completion listener is used. The
 * stand-in list draws no draggable badge, so no drop completes.
 */
public class DropCover {

    public interface IDropCompletedListener {
        void onCompleted(Object id, boolean explosive);
    }
}
