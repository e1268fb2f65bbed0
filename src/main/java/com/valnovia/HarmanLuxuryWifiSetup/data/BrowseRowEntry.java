package com.valnovia.HarmanLuxuryWifiSetup.data;

import com.valnovia.remotebrowser.RowEntry;

/**
 * One row of a browse level or context menu, copied from the library's row so it outlives the
 * vector it came from. The get_ members come from RowEntry.
 */
public class BrowseRowEntry extends RowEntry
{
	public BrowseRowEntry(RowEntry entry)
	{
		super(entry);
	}

	public boolean isHeader()
	{
		return get_header();
	}

	public boolean isBrowsable()
	{
		return get_browsable();
	}

	public boolean isPlayable()
	{
		return get_playable();
	}

	public boolean isDisabled()
	{
		return get_disabled();
	}

	public boolean hasContextMenu()
	{
		return get_hasContextMenu();
	}
}
