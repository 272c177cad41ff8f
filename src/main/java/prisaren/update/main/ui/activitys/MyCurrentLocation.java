/*
 * Subscribes to LocationManager updates for a callback owner: connectToClient registers this
 * listener, each fix is cached and passed to the CurrentLocationCallback, and getCurrentLocation
 * sends the cached fix again on demand.
 */
package prisaren.update.main.ui.activitys;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class MyCurrentLocation implements LocationListener {
	private Context context;
	private Location mCurrentLocation;
	public static final String TAG = "MyCurrentLocation";

	private CurrentLocationCallback locationCallback;

	public interface CurrentLocationCallback {
		void setCurrentLocation(Location loc);
	}

	MyCurrentLocation(Context context, CurrentLocationCallback locationCallback) {
		this.context = context;
		this.locationCallback = locationCallback;
	}

	public void connectToClient() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Uses GPS when that provider is enabled, else the network provider; zero time and
		// distance ask for every update, and a SecurityException is only printed.
		try {
			manager.requestLocationUpdates(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER, 0, 0, this);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public void getCurrentLocation() {
		// Passes null before the first fix arrives.
		locationCallback.setCurrentLocation(mCurrentLocation);
	}

	@Override
	public void onLocationChanged(Location location) {
		mCurrentLocation = location;
		locationCallback.setCurrentLocation(location);
	}

	@Override
	public void onStatusChanged(String s, int i, Bundle bundle) {

	}

	@Override
	public void onProviderEnabled(String s) {

	}

	@Override
	public void onProviderDisabled(String s) {

	}
}
