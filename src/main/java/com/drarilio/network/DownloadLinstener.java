/*
 * Callback pair for Downloader: one failure code, or completion of all files.
 */
package com.drarilio.network;

public interface DownloadLinstener
{
	public void onError(int errorCode);
	public void onDownloadCompleted();
}
