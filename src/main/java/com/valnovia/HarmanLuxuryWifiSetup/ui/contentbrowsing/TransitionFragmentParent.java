package com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.valnovia.HarmanLuxuryWifiSetup.data.BrowseRowEntry;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceContainer;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceManager;
import com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing.contextmenubrowsing.ContextMenuActivity;
import com.valnovia.remotebrowser.RowEntryVector;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the fragments that show one level of the current device's browse tree or context menu;
 * the hosting activity implements Callbacks.
 */
public abstract class TransitionFragmentParent extends Fragment implements
		AdapterView.OnItemClickListener
{
	public interface Callbacks
	{
		void closeContextMenu();

		void onBrowseItemSelected(BrowseRowEntry entry);

		void onShowProgressDialog();
	}

	protected Callbacks _callbacks;

	protected DeviceManager _currentDeviceManager = DeviceContainer.instance().getCurrentDevice();

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		_callbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		_callbacks = null;
	}

	/** Browses into the item at index of the shown level */
	protected abstract void browseItem(int index);

	/** Plays the item at index of the shown level */
	protected abstract void playItem(int index);

	/**
	 * A tap browses into a browsable row, plays a playable one and does nothing on a disabled row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		BrowseRowEntry entry = (BrowseRowEntry) parent.getItemAtPosition(position);

		if (entry.isDisabled())
		{
			return;
		}

		if (entry.isBrowsable())
		{
			_callbacks.onBrowseItemSelected(entry);
			browseItem(position);
		}
		else if (entry.isPlayable())
		{
			playItem(position);
		}
	}

	/** Copies the library's rows, so they stay valid after the vector is freed */
	protected static List<BrowseRowEntry> toBrowseRowEntries(RowEntryVector rows)
	{
		List<BrowseRowEntry> items = new ArrayList<BrowseRowEntry>();
		for (int i = 0; i < rows.size(); i++)
		{
			items.add(new BrowseRowEntry(rows.get(i)));
		}
		rows.delete();
		return items;
	}

	/**
	 * Asks the hosting activity's image cache for the album art of the rows that show it, and
	 * redraws the rows when an image has arrived; the adapter reads the cache.
	 */
	protected void loadAlbumArt(List<BrowseRowEntry> items, final ContentBrowseAdapter adapter)
	{
		ImageCache.CacheImageCallback callback = new ImageCache.CacheImageCallback()
		{
			@Override
			public void onImageCached(String url, Bitmap bitmap)
			{
				adapter.notifyDataSetChanged();
			}
		};
		Activity activity = getActivity();
		for (BrowseRowEntry item : items)
		{
			String url = item.get_mediaData().get_albumArtUri();
			if (url == null || url.isEmpty())
			{
				continue;
			}
			if (activity instanceof ContentBrowseActivity)
			{
				((ContentBrowseActivity) activity).loadBitmap(url, callback);
			}
			else if (activity instanceof ContextMenuActivity)
			{
				((ContextMenuActivity) activity).loadBitmap(url, callback);
			}
		}
	}
}
