/*
 * Runs one connect or disconnect on a RemoteBrowser in an AsyncTask and reports the outcome to a
 * ConnectionCallback. doInBackground takes three strings (address, port and action) and stores the
 * browser's result in _success. onPostExecute then picks the success or failure callback from the
 * action. A null callback does not crash the task: each callback call catches the
 * NullPointerException and only logs it.
 */
package com.valnovia.HarmanLuxuryWifiSetup.helper;

import android.os.AsyncTask;
import android.util.Log;

import com.valnovia.remotebrowser.RemoteBrowser;

public class DeviceConnectionAsyncTask extends AsyncTask<String, Void, Void> {
    public static interface ConnectionCallback {
        public void onConnectSuccess();
        public void onConnectFailed();
        public void onDisconnectSuccess();
        public void onDisconnectFailed();
    }
    
    private RemoteBrowser _browser;
    private final String TAG = "DeviceConnectionAsyncTask";
    private ConnectionCallback _callback;
    private boolean _success = false;
    private int _port = 80;
    private String _ipAddress;
    private String _action;
    

    public DeviceConnectionAsyncTask(ConnectionCallback callback, RemoteBrowser browser) {
        _callback = callback;
        _browser = browser;
    }

    @Override
    protected void onPreExecute() {
        Log.v(TAG, "onPreExecute()");
    }

    @Override
    protected Void doInBackground(String... params) {
        // Reset on each run; execute needs at least three params, or the indexing below throws
        // ArrayIndexOutOfBoundsException.
        _success = false;
        _ipAddress = params[0];
        _action = params[2];
        try {
            // The port is parsed for disconnects too, though they don't use it, so a port string
            // like "abc" makes a disconnect report failure.
            _port = Integer.parseInt(params[1]);
        } catch (NumberFormatException e) {
            Log.v(TAG, "Cannot convert port number to integer: '" + params[1] + "'");
            // _success stays false, so the action's failure callback fires.
            return null;
        }
        // Action names must match exactly; any other string, such as "reset", leaves _success
        // false.
        if ("connect".equals(_action)) {
            _success = _browser.connect(_ipAddress, _port);
        } else if ("disconnect".equals(_action)) {
            _success = _browser.disconnect(true, true);
        } else if ("disconnectNoReset".equals(_action)) {
            _success = _browser.disconnect(true, false);
        }
        Log.v(TAG, "doInBackground: " + _action + " result: " + _success);
        return null;
    }
    
    // notify the callback of a failure; a missing callback is only logged
    public void callConnectFailed() {
        try  {
            _callback.onConnectFailed();
        }
        catch (NullPointerException e) {
            Log.v(TAG, "NullPointerException: Observer might be null");
        }
    }
    
    public void callDisconnectFailed() {
        try  {
            _callback.onDisconnectFailed();
        }
        catch (NullPointerException e) {
            Log.v(TAG, "NullPointerException: Observer might be null");
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        Log.v(TAG, "onPostExecute Task: " + _action);
        Log.v(TAG, "onPostExecute Success: " + _success);
        // no action was given
        if (_action == null) {
            return;
        }
        // The disconnect test must come first because "disconnect" and "disconnectNoReset" also
        // contain "connect"; an action like "reconnect" falls into the connect branch and gets
        // onConnectFailed, while one with neither word gets no callback.
        if (_action.contains("disconnect")) {
            if (_success) {
                try  {
                    _callback.onDisconnectSuccess();
                }
                catch (NullPointerException e) {
                    Log.v(TAG, "NullPointerException: Observer might be null");
                }
            } else {
                try  {
                    _callback.onDisconnectFailed();
                }
                catch (NullPointerException e) {
                    Log.v(TAG, "NullPointerException: Observer might be null");
                }
            }
        } else if (_action.contains("connect")) {
            if (_success) {
                try  {
                    _callback.onConnectSuccess();
                }
                catch (NullPointerException e) {
                    Log.v(TAG, "NullPointerException: Observer might be null");
                }
            } else {
                try  {
                    _callback.onConnectFailed();
                }
                catch (NullPointerException e) {
                    Log.v(TAG, "NullPointerException: Observer might be null");
                }
            }
            
        }
    }

}
