/*
 * Reads a last known position once, then asks every enabled provider for updates. Each new
 * position replaces the list with a single current-location entry, writes its coordinates into the
 * status text and redraws the map picture. Tapping an entry builds the result intent, compresses a
 * freshly drawn map into it and finishes the activity. This activity is the location listener, and
 * its updates are removed in onDestroy.
 */
package com.mivezo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.PlaceItem;
import unnamed.PlacesAdapter;

/**
 * Picks a location to send. It lists the device's current position (last known, then updated) and
 * returns the tapped place to the chat with request code 44: "lat" and "lon" as strings, "place" (the
 * name) and "map_thumb" (a JPEG picture of the spot).
 */
public class location_share extends AppCompatActivity implements LocationListener,
		AdapterView.OnItemClickListener {

	/**
	 * This list backs the adapter. It is changed in place, and every change is followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<PlaceItem> places = new ArrayList<PlaceItem>();
	PlacesAdapter adapter;
	ImageView mapView;
	TextView statusView;
	LocationManager locationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_share);
		mapView = (ImageView) findViewById(R.id.img_map);
		statusView = (TextView) findViewById(R.id.txt_location_status);
		ListView list = (ListView) findViewById(R.id.list_places);
		adapter = new PlacesAdapter(this, R.layout.item_places, places);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
				LocationManager.PASSIVE_PROVIDER };
		// Both loops share this try. A SecurityException or an IllegalArgumentException from one
		// provider therefore also stops the providers after it.
		try {
			// The first provider with a last known fix gives the starting position.
			for (String provider : providers) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					// onLocationChanged is called directly, so the list and the map are filled
					// before any update arrives.
					onLocationChanged(last);
					break;
				}
			}
			for (String provider : providers) {
				if (locationManager.isProviderEnabled(provider)) {
					// Updates come at most every 10000 ms and only after a move of at least 10
					// metres. Several providers may deliver updates, and each delivery replaces
					// the list.
					locationManager.requestLocationUpdates(provider, 10000, 10, this);
				}
			}
		} catch (SecurityException e) {
			// no location permission: the list stays empty
		} catch (IllegalArgumentException e) {
			// a provider this device doesn't have
		}
	}

	@Override
	protected void onDestroy() {
		// Stops every provider's updates to this listener, so none arrive after the activity is
		// gone.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		PlaceItem current = new PlaceItem();
		current.name = getResources().getString(R.string.current_location);
		current.latitude = location.getLatitude();
		current.longitude = location.getLongitude();
		// Locale.US keeps a dot as the decimal separator. For example, 48.1234567 and 11.5 give
		// "48.123457, 11.500000".
		current.vicinity = String.format(Locale.US, "%.6f, %.6f", current.latitude,
				current.longitude);
		current.selected = true;
		// Each new position clears the old entry, so the list holds at most one place, the newest
		// one.
		places.clear();
		places.add(current);
		adapter.notifyDataSetChanged();
		statusView.setText(current.vicinity);
		mapView.setImageBitmap(drawMap());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PlaceItem place = places.get(position);
		ByteArrayOutputStream thumb = new ByteArrayOutputStream();
		// The thumbnail is drawn again here rather than taken from mapView. drawMap does not use
		// the position, so the picture is the same for every place.
		drawMap().compress(Bitmap.CompressFormat.JPEG, 75, thumb);
		Intent result = new Intent();
		// The coordinates go back as plain strings. For example, String.valueOf(48.1) is "48.1",
		// not the six-digit text shown in the list.
		result.putExtra("lat", String.valueOf(place.latitude));
		result.putExtra("lon", String.valueOf(place.longitude));
		result.putExtra("place", place.name);
		result.putExtra("map_thumb", thumb.toByteArray());
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * A 200 x 200 map picture: a plain grid with the red marker in its middle.
	 */
	private Bitmap drawMap() {
		Bitmap map = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(map);
		canvas.drawColor(Color.rgb(232, 228, 216));
		Paint road = new Paint();
		road.setColor(Color.WHITE);
		road.setStrokeWidth(6);
		// Lines at 25, 75, 125 and 175 on both axes give a four-by-four grid of white lines, each
		// 6 pixels wide.
		for (int i = 25; i < 200; i += 50) {
			canvas.drawLine(i, 0, i, 200, road);
			canvas.drawLine(0, i, 200, i, road);
		}
		Drawable marker = getResources().getDrawable(R.drawable.location_red);
		// The 32 by 32 box runs from 84 to 116 across, which centres it around 100, and ends at y
		// = 100. The marker's bottom edge therefore rests on the picture's centre.
		marker.setBounds(84, 68, 116, 100);
		marker.draw(canvas);
		return map;
	}
}
