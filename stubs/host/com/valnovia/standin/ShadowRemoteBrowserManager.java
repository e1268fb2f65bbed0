// Stand-in for the loading of the native speaker library: RemoteBrowserManager's System.loadLibrary calls do nothing.
package com.valnovia.standin;

import com.valnovia.observer.RemoteBrowserManager;

import org.robolectric.annotation.Implements;

/**
 * Shadowing the class makes Robolectric instrument it, which turns its loadLibrary calls into
 * no-ops; the library itself is ShadowRemoteBrowserWrapperJNI.
 */
@Implements(RemoteBrowserManager.class)
public class ShadowRemoteBrowserManager {
}
