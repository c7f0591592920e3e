/*
 * Serves files packaged in the app's assets through content URIs, labelling every file as
 * image/jpeg. onCreate caches the AssetManager, which the open and query methods then share. The
 * open methods and query each turn the URI path into an asset name and open it with openFd. query
 * returns a single row holding the name, the size when known, the MIME type and a data value.
 * insert, update and delete change nothing.
 */
package com.mivorio.dev649829.app720886;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
	private AssetManager assetManager;
	
	private static String getOpenErrorMessage(Uri uri)
	{
		// The message is built from a string resource with the URI filled in.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public boolean onCreate()
	{
		// Set once here, then used by every open and query call.
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
	{
		return null;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode)
			throws FileNotFoundException
	{
		// Drops the leading slash, so path "/photos/a.jpg" becomes asset name "photos/a.jpg". An
		// empty path, or an IOException from openFd, ends in the FileNotFoundException below.
		String fileName = uri.getPath().isEmpty() ? null : uri.getPath().substring(1);
		
		if (fileName != null)
		{
			try
			{
				return assetManager.openFd(fileName);
			}
			catch (IOException e)
			{
			}
		}
		throw new FileNotFoundException(getOpenErrorMessage(uri));
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
			Bundle opts) throws FileNotFoundException
	{
		// The MIME filter and opts are ignored; this resolves the asset the same way openAssetFile
		// does.
		String fileName = uri.getPath().isEmpty() ? null : uri.getPath().substring(1);
		
		if (fileName != null)
		{
			try
			{
				return assetManager.openFd(fileName);
			}
			catch (IOException e)
			{
			}
		}
		throw new FileNotFoundException(getOpenErrorMessage(uri));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		String fileName = uri.getPath().isEmpty() ? null : uri.getPath().substring(1);
		// Stays 0 if the asset can't be opened, so a missing file and an empty file look the same.
		long fileSize = 0;
		
		if (fileName != null)
		{
			try
			{
				AssetFileDescriptor fd = assetManager.openFd(fileName);
				
				if (fd != null)
				{
					fileSize = fd.getLength();
					fd.close();
				}
			}
			catch (IOException e)
			{
			}
		}
		
		if (fileSize == 0)
		{
			// Replaces the caller's projection, leaving out SIZE when no length was found.
			projection = new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.MediaColumns.DATA};
		}
		else
		{
			projection = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.MediaColumns.DATA};
		}
		MatrixCursor resultCursor = new MatrixCursor(projection);
		
		if (fileSize == 0)
		{
			// Row without the size column
			resultCursor.addRow(new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		}
		else
		{
			// Row including the size column
			resultCursor.addRow(new Object[] {uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
		}
		return resultCursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs)
	{
		return 0;
	}

}
