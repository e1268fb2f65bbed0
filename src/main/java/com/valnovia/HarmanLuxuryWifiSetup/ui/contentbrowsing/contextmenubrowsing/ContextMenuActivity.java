/*
 * Shows a context menu for the current device's browser in its own activity. onCreate reads a
 * title and item count from the launching intent and looks up the current device. With no device
 * it finishes as cancelled; otherwise it wires the back, background and close controls and adds a
 * ContextMenuFragment to the container. Going back moves up one menu level through the device
 * browser, and at depth zero it closes the menu instead. Closing tells the browser, removes the
 * fragment and finishes with RESULT_OK. Bitmap requests are passed to an ImageCache sized from the
 * device memory class.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing.contextmenubrowsing;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.data.BrowseRowEntry;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceContainer;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceManager;
import com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing.ImageCache;
import com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing.TransitionFragmentParent;

public class ContextMenuActivity extends FragmentActivity implements TransitionFragmentParent.Callbacks
{
	final private static String TAG = "ContextMenuActivity";
    
    private DeviceManager _currentDeviceManager;
    
    private ContextMenuFragment _browseFragment;
    
	private boolean _paused = false;
	
	private ImageCache _imageCache;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.context_menu);
		setProgressBarIndeterminateVisibility(false);
        
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass gives the per-app heap limit in megabytes, which lets the cache size
        // itself to the device.
        _imageCache = new ImageCache(this, activityManager.getMemoryClass());
	    
        Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// Defaults to -1 when the extra is missing, and that value is passed unchanged to the
		// fragment.
		int numItems = intent.getIntExtra("numItems", -1);
		intent.getIntExtra("depth", -1);
		
		_currentDeviceManager = DeviceContainer.instance().getCurrentDevice();
        
        // The title is set before the device check, so it is filled in even when the activity is
        // about to finish.
        TextView titleText = (TextView) findViewById(R.id.context_menu_title);
        titleText.setSelected(true);
        titleText.setText(title);
        
        // Without a current device nothing can be browsed, so the caller gets RESULT_CANCELED and
        // none of the controls or the fragment are set up.
        if (_currentDeviceManager == null)
        {
            setResult(RESULT_CANCELED);
            finish();
        }
        else
        {
        	LinearLayout backButton = (LinearLayout) findViewById(R.id.context_menu_back_button);
        	backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Goes straight up one level through the browser, without the depth-zero check
					// that the back key applies in goBack.
					_currentDeviceManager.browser().browseContextMenuParent();
				}
			});

        	// One listener is shared, so tapping the background and pressing the close button both
        	// close the whole menu.
        	View.OnClickListener backCloseListener = new View.OnClickListener() {
				@Override public void onClick(View v) { closeContextMenu(); }
			};

        	LinearLayout backgroundView = (LinearLayout) findViewById(R.id.context_menu_backgroud);
        	backgroundView.setOnClickListener(backCloseListener);
        	

        	Button closeButton = (Button) findViewById(R.id.context_menu_close_button);
            closeButton.setOnClickListener(backCloseListener);
            
            _browseFragment = new ContextMenuFragment();
            // Receivers are registered before the fragment is added, so it is already listening
            // when the transaction runs.
            _browseFragment.registerReceivers();
            
            FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(R.id.container_context_menu, _browseFragment);
			transaction.commit();
            
			// commit only schedules the add, so the fragment gets its item count before it is
			// attached.
			_browseFragment.setNumItems(numItems);
        }
	}
	
	@Override
	public void closeContextMenu()
	{
	    // The device browser is told first, then the fragment is removed and the result set, and
	    // only then does the activity finish.
	    _currentDeviceManager.browser().closeContextMenu();
	    
	    FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.remove(_browseFragment);
        transaction.commit();
	    
	    setResult(RESULT_OK);
        finish();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		Log.v(TAG, "TEST ContentBrowseActivity onPostCreate");
		super.onPostCreate(savedInstanceState);	
		
		// onPostCreate runs after onCreate has finished, so by this point the fragment has been
		// created and its transaction queued.
		_browseFragment.onContextMenuViewChanged();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
        super.onConfigurationChanged(newConfig);
        // Caching still in progress is stopped when the configuration changes.
        _imageCache.interruptCaching();
	}
	  
	@Override
	public void onPause()
	{
		super.onPause();
		_paused = true;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if (_paused)
		{
			_paused = false;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		goBack();
	}
	
	private void goBack()
	{
		// Depth 0 is the top of the menu, so back closes it; at depth 2 it browses up to depth 1
		// instead.
		if (_currentDeviceManager.browser().getCurrentContextMenuDepth() == 0)
        {
            closeContextMenu();
        }
        else
        {
            if (_browseFragment != null)
            {
                toggleActionBarProgress(true);
                _currentDeviceManager.browser().browseContextMenuParent();
            }
        }
	}
	
    /**
     * Callers that have this activity can load images through its shared cache.
     */
    public void loadBitmap(String url, ImageCache.CacheImageCallback callback)
	{
        _imageCache.loadBitmap(url, callback);
	}

    /**
     * Checks only the in-memory cache, so a bitmap not yet loaded is not fetched here.
     */
    public Bitmap getBitmapFromMemCache(String url)
    {
        return _imageCache.getBitmapFromMemCache(url);
    }
	
	public void toggleActionBarProgress(boolean show)
	{
        runOnUiThread(new Runnable() {

            @Override
            public void run()
            {

            }
        });
	}

	@Override
	public void onBrowseItemSelected(BrowseRowEntry entry)
	{
	}

    @Override
    public void onShowProgressDialog()
    {
    }
}
