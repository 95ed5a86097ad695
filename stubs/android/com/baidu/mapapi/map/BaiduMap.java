/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves and which needs native
 * libraries and Baidu's servers. Only what the app calls.
 */
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the overlays on the map surface: each marker is a small clickable view (its icon) placed by
 * a plain equirectangular projection around the map's centre.
 */
public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final FrameLayout surface;
	private final List<View> overlayViews = new ArrayList<View>();
	private final List<LatLng> overlayPositions = new ArrayList<LatLng>();
	private View infoWindow;
	private LatLng center = new LatLng(0, 0);
	private float zoom = 12;
	private MyLocationData locationData;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;

	BaiduMap(FrameLayout surface) {
		this.surface = surface;
		surface.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				placeAll();
			}
		});
		surface.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mapClickListener != null) {
					// Every click reports the map's centre, whereas Baidu's map reports the point
					// that was tapped.
					mapClickListener.onMapClick(center);
				}
			}
		});
	}

	public void addOverlay(OverlayOptions options) {
		MarkerOptions markerOptions = (MarkerOptions) options;
		final Marker marker = new Marker(markerOptions.position);
		ImageView icon = new ImageView(surface.getContext());
		icon.setImageResource(markerOptions.icon.resourceId);
		icon.setContentDescription(surface.getResources().getResourceEntryName(markerOptions.icon.resourceId));
		icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		add(icon, marker.getPosition(), 24);
	}

	public void clear() {
		for (View view : overlayViews) {
			surface.removeView(view);
		}
		overlayViews.clear();
		overlayPositions.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window.view;
		add(window.view, window.position, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			int index = overlayViews.indexOf(infoWindow);
			overlayViews.remove(index);
			overlayPositions.remove(index);
			surface.removeView(infoWindow);
			infoWindow = null;
		}
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	/** The last location handed in, or null while there is none. */
	public MyLocationData getLocationData() {
		return locationData;
	}

	/**
	 * The body is empty, so no location layer is drawn; Baidu's map shows the user's position once
	 * this is enabled.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		placeAll();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// The map jumps straight to the new status, with no animation, unlike Baidu's, which moves
		// there gradually.
		setMapStatus(update);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	private void add(View view, LatLng position, int sizeDp) {
		int size = sizeDp < 0 ? sizeDp : (int) (sizeDp * surface.getResources().getDisplayMetrics().density);
		surface.addView(view, new FrameLayout.LayoutParams(size, size));
		overlayViews.add(view);
		overlayPositions.add(position);
		place(view, position);
	}

	private void placeAll() {
		for (int i = 0; i < overlayViews.size(); i++) {
			place(overlayViews.get(i), overlayPositions.get(i));
		}
	}

	private void place(View view, LatLng position) {
		double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
		view.setTranslationX((float) (surface.getWidth() / 2 + (position.longitude - center.longitude) * pixelsPerDegree));
		view.setTranslationY((float) (surface.getHeight() / 2 - (position.latitude - center.latitude) * pixelsPerDegree));
	}
}
