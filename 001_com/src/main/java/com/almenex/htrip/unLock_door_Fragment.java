/*
 * Shows a full-screen, clickable frame that holds the inflated slide lock layout, and reports the
 * outcome to UnlockDoorListener. Finishing the slide sets confirmed, calls onConfirm and removes
 * the fragment. A tap on the frame removes it without confirming. onDestroyView then calls
 * onCancel only when no confirm happened, so a closed panel reports one of the two outcomes, not
 * both.
 */
package com.almenex.htrip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvevik.R;
import com.almenex.widget.slideview.SlideLockView;

/**
 * The phone door key panel of the older trip page (FMHTrip): over the page, the guest slides to
 * ask for the key of the hotel's door (and lifts, whose MACs the order lists); Back or a tap
 * beside the slider leaves it. The listener hears which of the two happened.
 */
public class unLock_door_Fragment extends Fragment implements SlideLockView.SlideLockLoadingListener {

    public interface UnlockDoorListener {
        void onConfirm();

        void onCancel();
    }

    private UnlockDoorListener listener;
    /**
     * Marks that onConfirm already ran, so the teardown in onDestroyView does not also report a
     * cancel.
     */
    private boolean confirmed;

    public static unLock_door_Fragment newInstance(String hotelId, String elevatorMacList, UnlockDoorListener listener) {
        unLock_door_Fragment fragment = new unLock_door_Fragment();
        Bundle args = new Bundle();
        args.putString("hotelId", hotelId);
        args.putString("elevatorMacList", elevatorMacList);
        fragment.setArguments(args);
        // The listener is kept in a field, not in the arguments. A fragment recreated by the
        // system therefore has no listener and reports nothing.
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Being clickable makes the frame take taps that miss the slider, and its listener closes
        // the panel.
        root.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        inflater.inflate(R.layout.dialogfragment_doorlock, root, true);
        SlideLockView slideLockView = (SlideLockView) root.findViewById(R.id.fragment_slidelockview);
        slideLockView.setLoadingListener(this);
        // The layout's call section is hidden in this panel.
        root.findViewById(R.id.fragment_slidelock_calllin).setVisibility(View.GONE);
        return root;
    }

    @Override
    public void onStartProgress() {
        confirmed = true;
        if (listener != null) {
            listener.onConfirm();
        }
        close();
    }

    @Override
    public void onResetView() {
    }

    private void close() {
        if (isAdded() && getFragmentManager() != null) {
            // commitAllowingStateLoss lets the panel close even after the activity has saved its
            // state, at the cost that the removal may be lost on restore.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!confirmed && listener != null) {
            listener.onCancel();
        }
        // Clearing the listener makes the callbacks fire at most once, even if the view is created
        // and destroyed again.
        listener = null;
    }
}
