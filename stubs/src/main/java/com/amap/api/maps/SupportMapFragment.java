/*
 * Stand-in for the AMap 3D map SDK's SupportMapFragment: a support Fragment whose view is a
 * MapView. getMap gives null until the view is made.
 */
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        mapView.onCreate(savedInstanceState);
        return mapView;
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        super.onDestroyView();
    }

    public AMap getMap() {
        return mapView == null ? null : mapView.getMap();
    }
}
