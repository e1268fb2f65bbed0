package com.valnovia.HarmanLuxuryWifiSetup.ui.setup;

/**
 * Basic enum for serializable in the Intent
 */
public enum SetupMode
{
	/**
	 * Read with getSerializableExtra; SetupActivity treats everything but BLE as soft AP.
	 */
	BLE, SOFTAP
}
