/*
 * Fetches a list of files on one worker thread and reports the whole batch once to every
 * registered listener. Files written before a failure stay on disk, and the listeners are called
 * on the worker thread, not the UI thread.
 */
package com.drarilio.network;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Saves each url to getFilesDir() + folder + "/" + name off the UI thread, then calls
 * onDownloadCompleted; the first failure calls onError instead.
 */
public class Downloader
{
	public static final int DOWNLOAD_FAILED = -1;

	private Context context;
	private ArrayList<DownloadLinstener> listeners = new ArrayList<DownloadLinstener>();

	public Downloader(Context context)
	{
		this.context = context;
	}

	public void addDLListener(DownloadLinstener listener)
	{
		listeners.add(listener);
	}

	/**
	 * urls and names are paired by index, so names needs at least urls.size() entries; type is not
	 * read. folder is joined to the files path as plain text, so it needs its own leading
	 * separator: "/img" gives files/img.
	 */
	public void DownloadImages(final ArrayList<String> urls, final ArrayList<String> names, int type, final String folder)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					File dir = new File(context.getFilesDir() + folder);
					dir.mkdirs();
					for (int i = 0; i < urls.size(); i++)
					{
						FileOutputStream out = new FileOutputStream(new File(dir, names.get(i)));
						// fetch throws on any status other than 200, and that exception ends the
						// loop and skips every later url.
						out.write(DateConnect.fetch(urls.get(i)));
						out.close();
					}
				}
				catch (Exception e)
				{
					for (DownloadLinstener listener : listeners)
						listener.onError(DOWNLOAD_FAILED);
					return;
				}
				for (DownloadLinstener listener : listeners)
					listener.onDownloadCompleted();
			}
		}, "Downloader").start();
	}
}
