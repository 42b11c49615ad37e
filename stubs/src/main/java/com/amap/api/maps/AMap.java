/*
 * Stand-in for the AMap 3D map SDK's map controller, a renderer. No map is drawn: the map keeps
 * the markers, lines and the camera it is given, works out the camera for a box from the size of its
 * view, shows a marker's info window (from the adapter) as a child view of the MapView, calls the
 * loaded listener once its view has a size, turns taps on the view into marker and map clicks,
 * and with the my-location layer on takes the user's place from the LocationSource.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap implements Marker.Host {
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 19;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10;
    private Marker infoWindowMarker;
    private View infoWindow;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMapLoadedListener onMapLoadedListener;
    private boolean loaded;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;
    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    /** Called by the view once it has a size: the map has loaded. */
    void onLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (onMapLoadedListener != null) {
            onMapLoadedListener.onMapLoaded();
        }
    }

    /** A tap at (x, y) on the view: a click on the top clickable marker there, else on the map. */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        float radius = 24 * view.getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point point = projection.toScreenLocation(marker.getPosition());
            if (marker.isClickable() && Math.hypot(point.x - x, point.y - y) <= radius) {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /** A long press at (x, y) on the view. */
    void onLongPress(float x, float y) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options.getPoints());
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        if (infoWindowMarker != null) {
            hideInfoWindow(infoWindowMarker);
        }
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            target = update.target;
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
            return;
        }
        LatLngBounds bounds = update.bounds;
        double west = Projection.x(bounds.southwest.longitude);
        double east = Projection.x(bounds.northeast.longitude);
        double north = Projection.y(bounds.northeast.latitude);
        double south = Projection.y(bounds.southwest.latitude);
        double centerY = (north + south) / 2;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * centerY))));
        target = new LatLng(latitude, (west + east) / 2 * 360 - 180);
        int width = view.getWidth() - update.left - update.right;
        int height = view.getHeight() - update.top - update.bottom;
        if (width > 0 && height > 0) {
            double scale = Math.min(width / Math.max(east - west, 1e-9), height / Math.max(south - north, 1e-9));
            zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(scale / 256) / Math.log(2)));
        }
    }

    /**
     * Jumps at once with no animation, unlike AMap's animateCamera.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight());
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.onMapLongClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.onMapLoadedListener = listener;
    }

    /**
     * Ignored here, so no my-location dot is drawn, unlike AMap, which draws the user's place in
     * this style.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setLocationSource(LocationSource source) {
        this.locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(myLocationListener);
        } else {
            locationSource.deactivate();
            myLocation = null;
        }
    }

    @Override
    public void showInfoWindow(final Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        if (infoWindowMarker != null) {
            hideInfoWindow(infoWindowMarker);
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        infoWindowMarker = marker;
        infoWindow = window;
        // With no adapter, or with an adapter that gives null from both methods, no window is
        // shown here, unlike AMap, which then shows its default window with the title and snippet.
        if (window == null) {
            return;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        window.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The window is placed only once, so it stays where it is when the camera moves later,
        // unlike AMap, where it follows the marker.
        Point point = getProjection().toScreenLocation(marker.getPosition());
        window.setTranslationX(point.x - window.getMeasuredWidth() / 2f);
        window.setTranslationY(point.y - window.getMeasuredHeight());
        view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (infoWindowMarker != marker) {
            return;
        }
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        infoWindowMarker = null;
        infoWindow = null;
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return infoWindowMarker == marker;
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
