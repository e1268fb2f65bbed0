/*
 * Binds BrowseRowEntry items to list or grid row views and supports reordering list rows by
 * dragging. getView reuses row views through a ViewHolder kept in the view tag, writes the row's
 * position as a String tag on the folder button, and sets text, value, checkbox, icon and opacity
 * from the entry's state. One shared ItemDragListener is attached to the bound rows. It reads that
 * position tag, swaps entries in place in the held list as the drag enters other rows, and on drop
 * reports 1-based start and target positions through PlaylistCallbacks. A static flag records
 * whether a drag is in progress, and isUserAction exposes it.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valnovia.HarmanLuxuryWifiSetup.R;
import com.valnovia.HarmanLuxuryWifiSetup.data.BrowseRowEntry;
import com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing.contextmenubrowsing.ContextMenuActivity;
import com.valnovia.remotebrowser.EnumValueVector;
import com.valnovia.remotebrowser.PlayState;

import java.util.List;

/**
 * Adapter for the rows of a browse list or grid
 **/
public class ContentBrowseAdapter extends ArrayAdapter<BrowseRowEntry>
{
	public interface PopupMenuCallbacks
	{
		/**
		 * Receives the adapter position of the row whose context menu button was clicked; this
		 * adapter ignores the returned value.
		 */
		boolean onMenuItemClick(int position);
	}

	public interface PlaylistCallbacks
	{
		/**
		 * Called on drop with 1-based positions: the array holds the dragged row's original
		 * position and the int holds the position where it ended.
		 */
		boolean onMovePlaylistItems(int[] indices, int startPosition);
	}

	/**
	 * Layout id given by the caller; getView compares it with R.layout.gridview to choose the grid
	 * or list row layout and to decide whether list text sizing applies.
	 */
	private int _listResourceId;
	/**
	 * The same list object passed to the constructor and to the base ArrayAdapter, so in-place
	 * swaps during a drag change the caller's list.
	 */
	private List<BrowseRowEntry> _items;
	private Context _context;
	/**
	 * Progress bar most recently passed to changeProgressBar; setProgressBarVisibility acts on
	 * whichever bar this holds when its posted task runs.
	 */
	private ProgressBar _currentProgress;
	private PlayState _currentPlayState = PlayState.ePlayStateUndefined;
	private PopupMenuCallbacks _callbacks;
	private PlaylistCallbacks _playlistCallbacks;
	/**
	 * One listener instance for every row view, so its drag state (target, start and last index)
	 * spans all rows of this adapter.
	 */
	private ItemDragListener _itemDragListener;
	private int count = 0;
	/**
	 * Static, so one flag is shared by every adapter instance; set when a drag starts, cleared when
	 * it ends and read through isUserAction().
	 */
	private static boolean userAction = false;

	public ContentBrowseAdapter(Context context, int itemResourceId,
			List<BrowseRowEntry> items, 
			PopupMenuCallbacks callbacks,
			PlaylistCallbacks playlistCallbacks)
	{
		super(context, itemResourceId, items);
		this._context = context;
		this._items = items;
		this._callbacks = callbacks;
		this._listResourceId = itemResourceId;
		this._playlistCallbacks = playlistCallbacks;
		// The listener gets the same list reference, so its swaps and getView read one list.
		this._itemDragListener = new ItemDragListener(_context, this, _items);
	}

	@Override
	public int getCount()
	{
		// Reads the held list directly, so a swap or outside change to that list shows once
		// notifyDataSetChanged runs.
		return this._items.size();
	}
	
	@Override
	public View getView(int currentPosition, View convertView, ViewGroup parent)
	{
		// Each step below resets every view it touches because row views are recycled. A dirty row
		// returns early with a spinner. A checkbox edit row also returns early, which skips the
		// width adjustment, icon, opacity and drag listener. All other rows get value text, icon,
		// opacity and the drag listener.
		BrowseRowEntry rowItem = _items.get(currentPosition);

		ViewHolder viewHolder;
		if (convertView == null)
		{
			//inflate listview layout
			LayoutInflater vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Grid adapters inflate the grid row layout and all others the list row layout; a
			// recycled view already has the layout its adapter chose.
			if(_listResourceId==R.layout.gridview)
			{
				convertView = vi.inflate(R.layout.row_gridview, null);
			}
			else
			{
				convertView = vi.inflate(R.layout.row_browse, null);
			}

			// The view lookups run once per inflated view and the holder is stored in the tag, so
			// recycled views skip findViewById.
			viewHolder = new ViewHolder();
			viewHolder.rowName = (TextView) convertView.findViewById(R.id.name_text_view);
			viewHolder.artistName = (TextView) convertView.findViewById(R.id.artist_text_view);
			// Later steps null-check several of these lookups (value text, checkbox, menu button,
			// spinner, arrow) before using them.
			viewHolder.itemValue = (TextView) convertView.findViewById(R.id.item_value_text);
			viewHolder.folderButton = (ImageButton) convertView.findViewById(R.id.folder_button);

			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.browse_progress_bar);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.browse_checkbox);
			viewHolder.contextMenuButton = (ImageButton) convertView.findViewById(R.id.context_menu_button);
			viewHolder.browseIntoArrow = (ImageView)convertView.findViewById(R.id.browse_arrow);
			viewHolder.background = (LinearLayout)convertView.findViewById(R.id.row_item_parent);

			// Selecting a TextView lets a marquee ellipsize, where the layout sets one, scroll
			// without the view having focus.
			viewHolder.rowName.setSelected(true);
			viewHolder.itemValue.setSelected(true);
			
			convertView.setTag(viewHolder);
		}
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//set position of a row(element) as tag for _callbacks: context menu, drag and drop
		viewHolder.folderButton.setTag(Integer.toString(currentPosition));

		if (rowItem != null)
		{
			if (rowItem.isHeader())
			{
				// Header rows get smaller, multi-line, padded text on a transparent background.
				viewHolder.rowName.setTextSize(12);
				viewHolder.rowName.setPadding(0, 10, 0, 10);
				viewHolder.background.setBackgroundResource(R.color.transparent);
				viewHolder.rowName.setSingleLine(false);
			}
			else
			{				
				// Non-header list rows restore the list styling, because a view last bound to a
				// header would otherwise keep size 12 and multi-line text; grid rows keep their
				// layout defaults.
				if(_listResourceId != R.layout.gridview)
				{
					viewHolder.rowName.setTextSize(18);
					viewHolder.rowName.setPadding(0, 22, 0, 22);
					viewHolder.background.setBackgroundColor(ContextCompat.getColor(_context, R.color.transparent));
					viewHolder.rowName.setSingleLine(true);
				}
			}
			// Clears the image left by a previous binding; the icon section below sets a new one
			// only for browsable or playable rows.
			viewHolder.folderButton.setImageResource(R.color.transparent);
			viewHolder.folderButton.setBackgroundResource(R.color.transparent);
			viewHolder.folderButton.setScaleType(ImageView.ScaleType.CENTER);

			if (viewHolder.browseIntoArrow != null)
			{
				if (rowItem.isBrowsable())
				{
					viewHolder.browseIntoArrow.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.browseIntoArrow.setVisibility(View.GONE);
				}
			}

			if (viewHolder.itemValue != null)
			{
				// Hidden by default; only the value-type and radio edit cases make it visible
				// again.
				viewHolder.itemValue.setVisibility(View.GONE);
			}

			// A dirty row has no data yet: it shows a spinner with blank text, full opacity and no
			// menu button, and returns early, so no icon or drag listener is applied.
			if (rowItem.get_dirty())
			{
				viewHolder.rowName.setText("");
				viewHolder.artistName.setText("");
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				convertView.setAlpha(1.0f);
				if (viewHolder.contextMenuButton != null)
				{
					viewHolder.contextMenuButton.setVisibility(View.GONE);
				}
				if (viewHolder.checkBox != null)
				{
					viewHolder.checkBox.setVisibility(View.GONE);
				}
				return convertView;
			}
			else
			{
				if (viewHolder.progressBar != null)
				{
					viewHolder.progressBar.setVisibility(View.GONE);
				}

				// Artist text is shown only when non-empty, and cleared and hidden otherwise so a
				// recycled view drops the last row's artist.
				viewHolder.rowName.setText(rowItem.get_name());

				if (!rowItem.get_mediaData().get_artist().isEmpty())
				{
					viewHolder.artistName.setText(rowItem.get_mediaData().get_artist());
					viewHolder.artistName.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.artistName.setText("");
					viewHolder.artistName.setVisibility(View.GONE);
				}
			}

			if(viewHolder.contextMenuButton != null)
			{
				if(rowItem.hasContextMenu())
				{
					// A row with a context menu shows the menu button in place of the browse
					// arrow; the click sends the position captured at bind time.
					viewHolder.contextMenuButton.setVisibility(View.VISIBLE);
					viewHolder.browseIntoArrow.setVisibility(View.GONE);
					viewHolder.contextMenuButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// execute callback after selection of an context menu item
							ContentBrowseAdapter.this._callbacks.onMenuItemClick(currentPosition);
						}
					});
				}
				else
				{
					viewHolder.contextMenuButton.setVisibility(View.GONE);
				}
			}

			switch (rowItem.get_editType())
			{
				case eEditTypeCheckBox:

					// Checked only when the edit data is exactly "1"; "0", "" or any other string
					// leaves the box unchecked.
					boolean isChecked =
							rowItem.get_editData().contentEquals("1") ?
									true : false;
					
					viewHolder.checkBox.setChecked(isChecked);
					viewHolder.checkBox.setVisibility(View.VISIBLE);
					viewHolder.folderButton.setVisibility(View.GONE);
					// Returning here skips adjustItemValue, the icon, the alpha reset and the drag
					// listener for checkbox rows.
					return convertView;

				case eEditTypeNumber:
				case eEditTypeIPAddress:
				case eEditTypeString:
				case eEditTypePassword:
				case eEditTypeSlider:
					
					if (viewHolder.itemValue != null)
					{
						// Value-type edits show the raw edit data aligned to the end of the row.
						viewHolder.itemValue.setVisibility(View.VISIBLE);
						viewHolder.itemValue.setGravity(Gravity.END);
						viewHolder.itemValue.setText(rowItem.get_editData());
					}
					viewHolder.folderButton.setVisibility(View.VISIBLE);
					if (viewHolder.checkBox != null)
					{
						viewHolder.checkBox.setVisibility(View.GONE);
					}
					break;

				case eEditTypeRadioBox:
					
					if (viewHolder.itemValue != null)
					{
						viewHolder.itemValue.setVisibility(View.VISIBLE);

						// Shows the title of the option whose value equals the selected value.
						// Example: options ("0","Off") and ("1","On") with selected "1" show "On".
						// If no option matches, the text is empty; if several match, the last one
						// wins.
						EnumValueVector responseVector = rowItem.get_editEnum().get_values();
						final int count = responseVector.size();
						final String selected = rowItem.get_editEnum().get_selected();
						String currSelected = "";

						for (int i = 0; i < count; i++)
						{
							if (responseVector.get(i).get_value().compareTo(selected) == 0)
							{
								currSelected = responseVector.get(i).get_title();
							}
						}

						viewHolder.itemValue.setText(currSelected);
					}

					viewHolder.folderButton.setVisibility(View.VISIBLE);
					if (viewHolder.checkBox != null)
					{
						viewHolder.checkBox.setVisibility(View.GONE);
					}
					break;

				default:
					
					viewHolder.folderButton.setVisibility(View.VISIBLE);
					if (viewHolder.checkBox != null)
					{
						viewHolder.checkBox.setVisibility(View.GONE);
					}
					break;
			}
			// Runs after the value text is set because it measures the current content to size the
			// value container.
			adjustItemValue(viewHolder.rowName, viewHolder.itemValue, convertView);

			// Only browsable or playable rows show the folder button with an icon; all other rows
			// hide it.
			if (rowItem.isBrowsable() || rowItem.isPlayable())
			{
				//always hide checkbox for browse items (in theory an item can contain a checkbox and an arrow into at the same time)
				if(viewHolder.checkBox != null)
				{
					viewHolder.checkBox.setVisibility(View.GONE);
				}
				//adjust folder button
				switch (rowItem.get_itemIcon())
				{
					case eItemIconUPNP:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_server);
						break;
					case eItemIconBluetooth:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_bluetooth);
						break;
					case eItemIconUSB:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_usb);
						break;
					case eItemIconAirable:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_airable);
						break;
					case eItemIconAirPlay:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_airplay);
						break;
					case eItemIconSirius:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_siriusxm);
						break;
					case eItemIconCheckbox:
						viewHolder.folderButton.setImageResource(android.R.drawable.checkbox_on_background);
						break;
					case eItemIconFavorites:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_folder);
						break;
					case eItemIconIPod:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_ipod);
						break;
					case eItemIconIRadio:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_iradio);
						break;
					case eItemIconFolder:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_allfiles);
						break;
					case eItemIconPlaylists:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_playlist);
						break;
					case eItemIconPandora:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_pandora);
						break;
					case eItemIconRhapsody:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_rhapsody);
						break;
					case eItemIconRecentlyPlayed:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_recentlyplayed);
						break;
					case eItemIconTuneIn:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_tunein);
						break;
					case eItemIconTidal:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_tidal);
						break;
					case eItemIconMultiroom:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_suegrouping);
						break;
					case eItemIconLineIn:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_linein);
						break;
					case eItemIconSettings:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_settings);
						break;
					case eItemIconCDRom:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_cdrom);
						break;
					case eItemIconSpotify:
						viewHolder.folderButton.setImageResource(R.drawable.ic_browse_spotify);
						break;
						
					default:
						Bitmap bitmap = null;
						// Album art uses fit-center scaling, unlike the centered fixed icons.
						viewHolder.folderButton.setBackgroundResource(R.color.transparent);	// set default background				
						viewHolder.folderButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
						
						// if item is not dirty set visible
						if(!rowItem.get_dirty())
						{
							viewHolder.folderButton.setVisibility(View.VISIBLE);
						}
						
						// The bitmap is looked up only when the context is a ContentBrowseActivity
						// or ContextMenuActivity. On a cache miss the transparent image set
						// earlier remains.
						if (rowItem.get_mediaData().get_albumArtUri() != null && !rowItem.get_mediaData().get_albumArtUri().isEmpty())
						{
							if (_context instanceof ContentBrowseActivity)
							{
								bitmap =
										((ContentBrowseActivity)_context).getBitmapFromMemCache(rowItem.get_mediaData().get_albumArtUri());
							}
							else if(_context instanceof ContextMenuActivity)
							{
								bitmap =
										((ContextMenuActivity)_context).getBitmapFromMemCache(rowItem.get_mediaData().get_albumArtUri());
							}
							
							if(bitmap!= null)
							{
								viewHolder.folderButton.setImageBitmap(bitmap);
							}
							
						}
						// for other playable items
						else if(rowItem.isPlayable())
						{
							// Playable rows without album art show a play icon.
							viewHolder.folderButton.setImageResource(R.drawable.ic_av_play);
						}
						// for other non-playable items
						else
						{
							// Folder icons go back to centered scaling because fit-center was set
							// above for album art.
							viewHolder.folderButton.setScaleType(ImageView.ScaleType.CENTER);
							viewHolder.folderButton.setImageResource(R.drawable.ic_browse_folder);							
						}
						break;												
				}
				// Dirty rows returned earlier, so every row that reaches this point shows the
				// button.
				viewHolder.folderButton.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.folderButton.setVisibility(View.GONE);
			}
			// if item disabled set transparency
			if(rowItem.isDisabled() == true)
			{
				// Disabled rows draw at 45% opacity; every other row is reset to full opacity
				// because a recycled view may carry the lower value.
				convertView.setAlpha(0.45f);					
			}
			else
			{
				convertView.setAlpha(1.0f);
			}
			
			
			// Attached at every bind of a non-checkbox, non-dirty row, header rows included; the
			// listener finds the row's position through the folder button tag.
			convertView.setOnDragListener(_itemDragListener);
		}
		

		return convertView;
	}

	public void changeProgressBar(ProgressBar progress)
	{
		// Hides the previously tracked bar, if it is still showing, before the new one is tracked
		// and shown; progress must be non-null.
		if ((_currentProgress != null) && (_currentProgress.getVisibility() != View.GONE))
		{
			_currentProgress.setVisibility(View.GONE);
		}

		_currentProgress = progress;
		_currentProgress.setVisibility(View.VISIBLE);
	}

	public void setProgressBarVisibility(final int visibility)
	{
		if (_currentProgress != null)
		{
			// execute on UI thread
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					_currentProgress.setVisibility(visibility);
				}
			});
		}
	}

	public void setPlayState(PlayState playState)
	{
		// Stores the state passed in; getView does not read it.
		_currentPlayState = playState;
	}

	public void startDrag(View view, int position, View sourceView)
	{
		// position must be a valid index into the list. The entry is the drag's local state, which
		// ItemDragListener reads on ACTION_DRAG_STARTED to find the start index. No ClipData is
		// attached.
		BrowseRowEntry rowItem = _items.get(position);

		view.startDrag(null, new RowDragShadowBuilder(sourceView), rowItem, 0);
	}

	/**
	 * Replicate the look of the row which is dragged
	 */
	class RowDragShadowBuilder extends View.DragShadowBuilder
	{
		public RowDragShadowBuilder(View v)
		{
			// Uses the default shadow drawn from the source row view; the overrides below delegate
			// to the base class.
			super(v);
		}

		@Override
		public void onDrawShadow(Canvas canvas)
		{
			super.onDrawShadow(canvas);
		}

		@Override
		public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint)
		{
			super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
			outShadowTouchPoint.set(outShadowTouchPoint.x, outShadowTouchPoint.y);
		}
	}

	/**
	 * Drag listener which does the drag and drop logic for every list item
	 */
	class ItemDragListener implements View.OnDragListener 
	{
		private static final String TAG = "ItemDragListener";

		/**
		 * Entry being dragged, taken from the event's local state; it stays null until a
		 * DRAG_STARTED passes the checks in onDrag.
		 */
		private BrowseRowEntry _targetItem;
		private List<BrowseRowEntry> _itemList;
		private Context _context;
		/**
		 * Current list index of the dragged entry, updated after each swap.
		 */
		private int _lastIndex;
		// start row (position) of dragging object
		private int _startIndex;
		/**
		 * Row view currently hidden as the placeholder for the dragged entry.
		 */
		private View _lastView;
		private ContentBrowseAdapter _adapter;

		public ItemDragListener(Context context, ContentBrowseAdapter adapter, List<BrowseRowEntry> rowItems)
		{
			_context = context;
			_itemList = rowItems;
			_adapter = adapter;
		}

		@Override
		public boolean onDrag(View view, DragEvent event)
		{
			Log.v(TAG, "_listDevices size = " + _itemList.size());

			// Before the switch, the row's list index comes from its folder button tag and is
			// turned into an offset from the first visible row; a row outside the visible range
			// returns false for every event.
			int action = event.getAction();

			// get position of list widget
			ListView lv = (ListView)view.getParent();
			// get index of first visible item
			int visibleStart = lv.getFirstVisiblePosition() - lv.getHeaderViewsCount();

			// The position comes from the folder button tag set when the row view was last bound.
			String positionTag = (String)(view.findViewById(R.id.folder_button).getTag());

			// get item from data array at current position
			BrowseRowEntry currentItem = _itemList.get(Integer.parseInt(positionTag));

			// get current position (index) from data array 
			int currentPosition = _itemList.indexOf(currentItem);

			// detect position visible on ListView, off screen items has no views  
			int visiblePosition = currentPosition - visibleStart;

			// check listview non visible rows
			if (visiblePosition < 0 || visiblePosition >= lv.getCount())
			{
				// For DRAG_STARTED, returning false means the system sends this row no further
				// events for that drag.
				return false;
			}

			boolean result = false;
			switch (action)
			{
			case DragEvent.ACTION_DRAG_STARTED:
				Log.v(TAG, "ACTION_DRAG_STARTED");

				// Sets the static flag so isUserAction reports true while the drag runs.
				ContentBrowseAdapter.this.userAction = true;
				
				Log.v(TAG, "_refreshtask userAction set to: " + userAction);
				

				// get dragged item
				_targetItem = (BrowseRowEntry)event.getLocalState();

				// get index of dragged item from data list
				int index = _itemList.indexOf(_targetItem);

				// A dragged entry that is not in the list (indexOf gives -1) or lies past the
				// widget's count is refused.
				if (index < 0 || index >= lv.getCount())
				{
					return false;
				}

				// Each row receiving DRAG_STARTED writes the same start and last index, since the
				// listener object is shared.
				_startIndex = index;
				// initialize last index
				_lastIndex = index;
				// set listview row position as last position
				if (currentPosition == index)
				{
					// Only the row showing the dragged entry is hidden and remembered as the
					// placeholder.
					_lastView = view;
					view.setVisibility(View.INVISIBLE);
				}
				return true;

			case DragEvent.ACTION_DRAG_LOCATION:
				Log.v(TAG, "ACTION_DRAG_LOCATION");
				break;

				// we are over a target image view, change visibility
			case DragEvent.ACTION_DRAG_ENTERED:
				Log.v(TAG, "ACTION_DRAG_ENTERED");
				// check if dragged item is set
				// if not dragged item has moved out of initial content browse window
				// (trying to read data of adjacent content browse window)
				if (_targetItem == null)
				{
					// A null target means no DRAG_STARTED was accepted by this listener for the
					// current drag.
					return false;
				}
				// check if entered item is the same as last dragged
				if (currentPosition != _lastIndex)
				{
					// Swaps the entered row's entry into the placeholder index and the dragged
					// entry into the entered index. Example: drag from 2 and enter 4, then list[2]
					// gets the old list[4] and list[4] gets the dragged entry, so _lastIndex
					// becomes 4.
					_itemList.set(_lastIndex, currentItem);
					_itemList.set(currentPosition, _targetItem);
					_lastIndex = currentPosition;
					view.setVisibility(View.INVISIBLE);
					_lastView.setVisibility(View.VISIBLE);
					_lastView = view;

					// Rebinds the rows so the swapped entries appear in their new places.
					_adapter.notifyDataSetChanged();
					result = true;
				}
				else
				{
					result = false;
				}
				return result;

			case DragEvent.ACTION_DROP:
				Log.v(TAG, "ACTION_DROP");
				// order in playlist starts from 1, position on UI starts from 0, so we have to add _startindex by 1
				int startIndex[] = new int[1];
				startIndex[0] = _startIndex + 1;
				// Only the original position and the final position are sent; the local list is
				// already reordered by then. Example: start 2, last 4 sends ([3], 5).
				_playlistCallbacks.onMovePlaylistItems(startIndex, _lastIndex + 1);
				view.setVisibility(View.VISIBLE);
				return true;

				// if user stopped dragging
			case DragEvent.ACTION_DRAG_ENDED:
				Log.v(TAG, "ACTION_DRAG_ENDED event.getResult() = " + event.getResult());
				// Clears the flag; every view that accepted the drag gets DRAG_ENDED.
				ContentBrowseAdapter.this.userAction = false;
				return true;

				// we are not over a target image view
			case DragEvent.ACTION_DRAG_EXITED:
				Log.v(TAG, "ACTION_DRAG_EXITED");
				return true;

			}

			// Reached only by DRAG_LOCATION or an unlisted action, which return false.
			return result;
		}

	}

	// Views of a list row
	static class ViewHolder
	{
		TextView rowName;
		TextView artistName;
		TextView itemValue;
		/**
		 * Also carries the row position tag used by the drag listener.
		 */
		ImageButton folderButton;
		CheckBox checkBox;
		ImageButton contextMenuButton;
		ProgressBar progressBar;
		ImageView browseIntoArrow;
		LinearLayout background;
	}

	// adjust size of text fields depends on context menus
	private void adjustItemValue(TextView rowName, TextView rowValue, View v)
	{
		// measure(0, 0) passes UNSPECIFIED specs, so the measured widths are the natural content
		// widths, not the widths the layout allows.
		RelativeLayout valueLayout = (RelativeLayout)v.findViewById(R.id.container_context_menu_item_value);
		rowName.measure(0, 0);
		valueLayout.measure(0, 0);
		int rowNameWidth = rowName.getMeasuredWidth();
		int rowValueWidth = valueLayout.getMeasuredWidth();
		// When the name and value together are wider than the display and the value is the wider
		// one, the value container is capped at half the display width and left-aligned. Example:
		// display 1080, name 400, value 800 gives 1200 > 1080 and 800 > 400, so the width is 540.
		// Otherwise, or when the value width is 0, the container wraps its content.
		int maxWidth = getDisplayWidth();

		// check if we need to adjust widths
		if ((rowNameWidth + rowValueWidth) > maxWidth && rowValueWidth != 0)
		{
			// check if name is not bigger than value
			if (rowValueWidth > rowNameWidth)
			{
				valueLayout.getLayoutParams().width = maxWidth / 2;
				rowValue.setGravity(Gravity.START);
			}
			else
			{
				valueLayout.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
			}
		}
		else
		{
			valueLayout.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
	}

	// get width of display
	private int getDisplayWidth()
	{
		// Full width of the default display in pixels, not the width of the row or its parent.
		WindowManager wm = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.x;
	}
	
	public static boolean isUserAction()
	{
		// Static, so it reports a drag started from any adapter instance.
		return userAction;
	}
}
