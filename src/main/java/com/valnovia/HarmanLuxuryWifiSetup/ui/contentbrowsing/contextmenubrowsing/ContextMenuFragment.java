package com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing.contextmenubrowsing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.data.BrowseRowEntry;
import com.valnovia.HarmanLuxuryWifiSetup.helper.DeviceManager;
import com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing.ContentBrowseAdapter;
import com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing.TransitionFragmentParent;
import com.valnovia.remotebrowser.Alert;
import com.valnovia.remotebrowser.ContextMenu;
import com.valnovia.remotebrowser.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the items of the device's open context menu. The device calls back on the UI thread.
 */
public class ContextMenuFragment extends TransitionFragmentParent implements
		DeviceManager.DeviceManagerUtilsCallback
{
	/** -1 while unknown */
	private int _numItems = -1;

	private final List<BrowseRowEntry> _items = new ArrayList<BrowseRowEntry>();

	private ContentBrowseAdapter _adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.context_menu_list, container, false);

		ContentBrowseAdapter.PopupMenuCallbacks menuCallbacks =
				new ContentBrowseAdapter.PopupMenuCallbacks()
				{
					@Override
					public boolean onMenuItemClick(int position)
					{
						// no context menu inside a context menu
						return false;
					}
				};
		ContentBrowseAdapter.PlaylistCallbacks playlistCallbacks =
				new ContentBrowseAdapter.PlaylistCallbacks()
				{
					@Override
					public boolean onMovePlaylistItems(int[] indices, int startPosition)
					{
						return false;
					}
				};

		// any id but R.layout.gridview gives list rows
		_adapter = new ContentBrowseAdapter(getActivity(), R.layout.context_menu_list, _items,
				menuCallbacks, playlistCallbacks);

		ListView listView = (ListView) rootView.findViewById(R.id.context_menu_list);
		listView.setAdapter(_adapter);
		listView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		_currentDeviceManager.removeManagerUtilsCallback(this);
		super.onDestroy();
	}

	/** Follows the device's context menu; called before the fragment is added */
	public void registerReceivers()
	{
		_currentDeviceManager.addManagerUtilsCallback(this);
	}

	public void setNumItems(int numItems)
	{
		_numItems = numItems;
	}

	/**
	 * Reads the items of the shown menu level; the count given by setNumItems serves once, a later
	 * view is counted anew.
	 */
	private void showItems()
	{
		if (_adapter == null)
		{
			return;
		}
		if (_numItems < 0)
		{
			ContextMenu menu = new ContextMenu();
			if (_currentDeviceManager.browser().getContextMenu(menu))
			{
				_numItems = menu.get_numItems();
			}
		}
		_items.clear();
		_items.addAll(toBrowseRowEntries(
				_currentDeviceManager.browser().getContextMenuItems(0, Math.max(_numItems, 0))));
		_numItems = -1;
		_adapter.notifyDataSetChanged();
		loadAlbumArt(_items, _adapter);
	}

	@Override
	protected void browseItem(int index)
	{
		_currentDeviceManager.browser().browseContextMenuItem(index);
	}

	/** Playing an item ends the menu */
	@Override
	protected void playItem(int index)
	{
		_currentDeviceManager.browser().playContextMenuItem(index);
		_callbacks.closeContextMenu();
	}

	@Override
	public void onContextMenuViewChanged()
	{
		showItems();
	}

	/** The device opened another menu */
	@Override
	public void onContextMenu(DeviceManager sender, ContextMenu contextMenu)
	{
		setNumItems(contextMenu.get_numItems());
		showItems();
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
