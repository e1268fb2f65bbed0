/*
 * Holds one Wi-Fi network reported by a Setter: its BSSID, SSID, encryption type, signal strength
 * and frequency, each with a getter and setter. SetupActivity matches entries on ssid and passes
 * the chosen one back to the setter.
 */
package com.valnovia.HarmanLuxuryWifiSetup.ui.setup;

import java.util.Objects;

public class WifiDetails
{
	int rssi;

	String ssid;

	String bssid;

	wifiEncryption encryption;

	int frequency;

	/**
	 * The argument order is BSSID before SSID, unlike the field order, so callers must not swap
	 * the two strings.
	 */
	public WifiDetails(String BSSID, String SSID, wifiEncryption encType, int RSSI, int frequency)
	{
		this.rssi = RSSI;
		this.ssid = SSID;
		this.bssid = BSSID;
		this.encryption = encType;
		this.frequency = frequency;
	}

	public enum wifiEncryption
	{
		none, //open Network
		wep,
		wpapsk
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		WifiDetails that = (WifiDetails) o;

		// rssi is left out, so two readings of the same network at different signal strengths are
		// equal.
		return Objects.equals(ssid, that.ssid) && Objects.equals(bssid, that.bssid)
		&& encryption == that.encryption && frequency == that.frequency;

	}

	@Override
	public int hashCode()
	{

		// Uses only fields that equals also compares, so equal objects always share a hash code.
		return Objects.hash(ssid, bssid, encryption);
	}

	public int getRssi()
	{
		return rssi;
	}

	public void setRssi(int rssi)
	{
		this.rssi = rssi;
	}

	public String getSsid()
	{
		return ssid;
	}

	public void setSsid(String ssid)
	{
		this.ssid = ssid;
	}

	public String getBssid()
	{
		return bssid;
	}

	public void setBssid(String bssid)
	{
		this.bssid = bssid;
	}

	public wifiEncryption getEncryption()
	{
		return encryption;
	}

	public void setEncryption(wifiEncryption encryption)
	{
		this.encryption = encryption;
	}

	public int getFrequency()
	{
		return frequency;
	}

	public void setFrequency(int frequency)
	{
		this.frequency = frequency;
	}

}
