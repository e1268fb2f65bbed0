package com.valnovia.HarmanLuxuryWifiSetup.ui.contentbrowsing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Memory cache of album art, keyed by its URL; images are loaded off the UI thread.
 */
public class ImageCache
{
	final private static String TAG = "ImageCache";

	/** Told on the UI thread when an image has been loaded into the cache */
	public interface CacheImageCallback
	{
		void onImageCached(String url, Bitmap bitmap);
	}

	private final LruCache<String, Bitmap> _memoryCache;

	/** URLs being loaded, so each is fetched once */
	private final Set<String> _pending = new HashSet<String>();

	private ExecutorService _executor = Executors.newFixedThreadPool(2);

	private final Handler _handler = new Handler(Looper.getMainLooper());

	/**
	 * @param memoryClass the app's memory class in megabytes; the cache takes an eighth of it
	 */
	public ImageCache(Context context, int memoryClass)
	{
		_memoryCache = new LruCache<String, Bitmap>(memoryClass * 1024 * 1024 / 8)
		{
			@Override
			protected int sizeOf(String key, Bitmap bitmap)
			{
				return bitmap.getByteCount();
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String url)
	{
		return _memoryCache.get(url);
	}

	/**
	 * Loads the image unless it is cached or already loading; the callback runs once it is cached.
	 */
	public synchronized void loadBitmap(final String url, final CacheImageCallback callback)
	{
		if (getBitmapFromMemCache(url) != null || !_pending.add(url))
		{
			return;
		}

		_executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final Bitmap bitmap = download(url);
				_handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						synchronized (ImageCache.this)
						{
							_pending.remove(url);
						}
						if (bitmap != null)
						{
							_memoryCache.put(url, bitmap);
							callback.onImageCached(url, bitmap);
						}
					}
				});
			}
		});
	}

	/** Drops the loads not yet finished */
	public synchronized void interruptCaching()
	{
		_executor.shutdownNow();
		_executor = Executors.newFixedThreadPool(2);
		_pending.clear();
	}

	private static Bitmap download(String url)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream in = connection.getInputStream();
			try
			{
				return BitmapFactory.decodeStream(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			Log.v(TAG, "loading " + url + " failed: " + e);
			return null;
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}
}
