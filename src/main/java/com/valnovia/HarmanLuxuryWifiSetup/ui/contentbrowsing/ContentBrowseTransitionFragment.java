package com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.data.BrowseRowEntry;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceManager;
import com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing.contextmenubrowsing.ContextMenuActivity;
import com.valnovia.remotebrowser.Alert;
import com.valnovia.remotebrowser.ContextMenu;
import com.valnovia.remotebrowser.Message;
import com.valnovia.remotebrowser.RemoteBrowser;

import java.util.List;

/**
 * Shows the current level of the device's browse tree in a ContentBrowseGridFragment, which is
 * replaced whenever the device reports a new view. The device calls back on the UI thread.
 */
public class ContentBrowseTransitionFragment extends TransitionFragmentParent implements
		DeviceManager.DeviceManagerUtilsCallback, DeviceManager.DeviceManagerBrowseCallback
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.content_browse_transition, container, false);
	}

	/**
	 * Follows the device only while shown, so a context menu opened on top of it is not opened
	 * again; the level is read anew on each resume.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		_currentDeviceManager.addManagerUtilsCallback(this);
		_currentDeviceManager.addManagerBrowseCallback(this);
		showItems();
	}

	@Override
	public void onPause()
	{
		_currentDeviceManager.removeManagerUtilsCallback(this);
		_currentDeviceManager.removeManagerBrowseCallback(this);
		super.onPause();
	}

	/** Reads the items of the current level and shows them in a new grid */
	private void showItems()
	{
		if (!isAdded() || getView() == null)
		{
			return;
		}
		RemoteBrowser browser = _currentDeviceManager.browser();
		List<BrowseRowEntry> items = toBrowseRowEntries(browser.getItems(0, browser.getNumItems()));

		ContentBrowseGridFragment gridFragment = new ContentBrowseGridFragment(this, items);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.container_content_browse_level, gridFragment).commitNow();
		loadAlbumArt(items, gridFragment.getBrowseAdapter());
	}

	@Override
	protected void browseItem(int index)
	{
		_currentDeviceManager.browser().browseItem(index);
	}

	@Override
	protected void playItem(int index)
	{
		_currentDeviceManager.browser().playItem(index);
	}

	/** The device answers with onContextMenu */
	public void openContextMenuForItem(int position)
	{
		_currentDeviceManager.browser().browseIntoContextMenu(position);
	}

	@Override
	public void onViewChanged()
	{
		showItems();
	}

	@Override
	public void onNumItemsChanged(int numItems)
	{
		showItems();
	}

	/** The device opened the menu that openContextMenuForItem asked for */
	@Override
	public void onContextMenu(DeviceManager sender, ContextMenu contextMenu)
	{
		if (!isResumed())
		{
			return;
		}
		Intent intent = new Intent(getActivity(), ContextMenuActivity.class);
		intent.putExtra("title", contextMenu.get_title());
		intent.putExtra("numItems", contextMenu.get_numItems());
		startActivity(intent);
	}

	@Override
	public void onContextMenuViewChanged()
	{
	}

	@Override
	public void onClientDisconnected()
	{
	}

	@Override
	public void onShutdown()
	{
	}

	@Override
	public void onCloseMessage(DeviceManager sender)
	{
	}

	@Override
	public void onMessage(DeviceManager sender, Message message)
	{
	}

	@Override
	public void onAlert(DeviceManager sender, Alert alert)
	{
	}
}
