/*
 * Hosts the browse screen for the device that DeviceContainer holds as current. onCreate shows the
 * "title" extra, builds an ImageCache sized from the device's memory class, and adds a
 * ContentBrowseTransitionFragment the first time it is created. The fragments reach that one cache
 * through loadBitmap and getBitmapFromMemCache, so images are shared across levels.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.data.BrowseRowEntry;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceContainer;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceManager;

/**
 * Browses the content of the current device; Back goes up one level and leaves at the top.
 */
public class ContentBrowseActivity extends FragmentActivity implements TransitionFragmentParent.Callbacks
{
	private DeviceManager _currentDeviceManager;

	private ImageCache _imageCache;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_browse);

		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// The memory class is in megabytes and ImageCache takes an eighth of it in bytes, e.g. 128
		// gives 128 * 1024 * 1024 / 8 = 16777216.
		_imageCache = new ImageCache(this, activityManager.getMemoryClass());

		TextView titleText = (TextView) findViewById(R.id.content_browse_title);
		titleText.setText(getIntent().getStringExtra("title"));

		_currentDeviceManager = DeviceContainer.instance().getCurrentDevice();

		// finish does not end onCreate early, so the else-if is what keeps the fragment from being
		// added when there is no device.
		if (_currentDeviceManager == null)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		else if (savedInstanceState == null)
		{
			// Only on first creation; after a recreation the fragment manager restores the
			// fragment, and adding another would stack a second copy.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container_content_browse, new ContentBrowseTransitionFragment())
					.commit();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Depth 0 is the top level of the device's browse tree.
		if (_currentDeviceManager.browser().getCurrentDepth() == 0)
		{
			setResult(RESULT_OK);
			finish();
		}
		else
		{
			// The grid is not redrawn here; the fragment redraws when the device reports the new
			// view through onViewChanged.
			_currentDeviceManager.browser().browseParent();
		}
	}

	public void loadBitmap(String url, ImageCache.CacheImageCallback callback)
	{
		_imageCache.loadBitmap(url, callback);
	}

	public Bitmap getBitmapFromMemCache(String url)
	{
		return _imageCache.getBitmapFromMemCache(url);
	}

	@Override
	public void closeContextMenu()
	{
		_currentDeviceManager.browser().closeContextMenu();
	}

	/**
	 * The fragment already asks the device to browse into the row, so the activity has nothing to
	 * do here.
	 */
	@Override
	public void onBrowseItemSelected(BrowseRowEntry entry)
	{
	}

	@Override
	public void onShowProgressDialog()
	{
	}
}
