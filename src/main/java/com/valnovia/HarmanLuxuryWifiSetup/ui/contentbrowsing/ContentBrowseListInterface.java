/*
 * Lets callers reach a browse view's adapter, entry list and AbsListView widget without depending
 * on which fragment type holds them.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing;

import android.widget.AbsListView;

import com.valnovia.HarmanLuxuryWifiSetup.data.BrowseRowEntry;

import java.util.List;

public interface ContentBrowseListInterface
{
	public ContentBrowseAdapter getBrowseAdapter();
	public List<BrowseRowEntry> getItemList();
	public AbsListView getListView();
}
