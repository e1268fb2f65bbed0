/*
 * Shows browse entries in a grid through ContentBrowseAdapter and forwards item clicks and context
 * menu requests to the parent ContentBrowseTransitionFragment. The constructor copies the given
 * entries into a list the fragment owns, so the adapter and getItemList work on that copy, not on
 * the caller's list. The playlist callback always returns false, and this fragment never calls
 * startDrag.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.data.BrowseRowEntry;

import java.util.ArrayList;
import java.util.List;

public class ContentBrowseGridFragment extends Fragment implements
		AdapterView.OnItemClickListener, ContentBrowseListInterface
{
	private ContentBrowseAdapter _adapter;
	private ContentBrowseTransitionFragment _parent;

	/**
	 * The copy made at construction; the adapter holds this same reference, so changes made
	 * through getItemList appear after notifyDataSetChanged.
	 */
	private final List<BrowseRowEntry> _items;
	private GridView _gridview;

	private boolean enableDragNDrop = false;

	public ContentBrowseGridFragment(ContentBrowseTransitionFragment parent,
			List<BrowseRowEntry> items)
	{
		_parent = parent;
		_items = new ArrayList<BrowseRowEntry>();
		// copy items
		_items.addAll(items);
	}

	/** For the system's restore; the parent replaces this grid with a new one when it resumes. */
	public ContentBrowseGridFragment()
	{
		// Uses an empty list and a null parent, so the click and menu callbacks below need a
		// parent before they can forward.
		this(null, new ArrayList<BrowseRowEntry>());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		View rootView = inflater.inflate(R.layout.gridview, container, false);

		ContentBrowseAdapter.PlaylistCallbacks playlistCallbacks =
				new ContentBrowseAdapter.PlaylistCallbacks()
				{
					@Override
					public boolean onMovePlaylistItems(int[] indices, int startPosition)
					{
						// no playlist callbacks in grid -> no drag and drop
						return false;
					}
				};

		// create adapter, bind row objects with main activity for show name and value of each row
		ContentBrowseAdapter.PopupMenuCallbacks menuCallbacks =
				new ContentBrowseAdapter.PopupMenuCallbacks()
				{
					@Override
					public boolean onMenuItemClick(int position)
					{
						// Forwards the adapter position captured when the row was bound.
						_parent.openContextMenuForItem(position);
						return true;
					}
				};

		// Passing R.layout.gridview makes the adapter inflate grid rows and skip the list text
		// sizing.
		_adapter = new ContentBrowseAdapter(getActivity(),
				R.layout.gridview, _items, menuCallbacks, playlistCallbacks);

		_gridview = (GridView)rootView.findViewById(R.id.gridview);

		_gridview.setAdapter(_adapter);
		_gridview.setOnItemClickListener(this);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Passes the grid itself as the AdapterView along with the clicked position.
		_parent.onItemClick(_gridview, view, position, id);
	}

	@Override
	public ContentBrowseAdapter getBrowseAdapter()
	{
		return _adapter;
	}
	
	@Override
	public List<BrowseRowEntry> getItemList()
	{
		return _items;
	}
	
	@Override
	public AbsListView getListView()
	{
		return _gridview;
	}

	public void setEnableDragNDrop(boolean param)
	{
		enableDragNDrop = param;
	}
}
