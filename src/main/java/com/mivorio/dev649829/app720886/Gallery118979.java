/*
 * Shows a grid of bundled image assets, opens a detail screen when a thumbnail is tapped, and
 * offers a context menu to set an image as wallpaper or to share it. onCreate sizes square
 * thumbnails from the display, builds a grid layout manager and attaches PhotoAdapter, whose
 * holders add menu items that carry the photo index as item id and the action as group id.
 * onContextItemSelected routes on the group: wallpaper first asks for storage permission and
 * resumes through onRequestPermissionsResult using pendingPhotoIndex, while share sends a content
 * URI. setPhotoAsWallpaper either streams the asset straight to WallpaperManager or copies it into
 * public Pictures, finds or adds its MediaStore row, and opens an ACTION_ATTACH_DATA chooser. The
 * wallpaperPending flag is shared with WallpaperReceiver, which is registered in onCreate and
 * unregistered in onDestroy, so a success toast appears only for changes this screen started.
 */
package com.mivorio.dev649829.app720886;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev649829.app720886.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery118979 extends MivorioActivity
{
	/**
	 * Static, so every instance of this activity uses one helper.
	 */
	private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
	/* Returns 'true' if the specified parent class can be reached. */
	@Override
	protected boolean isParentReachable()
	{
		// Reachable only when the helper reports the current theme style as "material".
		return themeHelper.isThemeStyle(this, "material");
	}

	PhotoAdapter adapter;
	protected RecyclerView recycler;
	protected RecyclerView.LayoutManager layoutManager;
	
	/**
	 * -1 means not resolved yet; onCreate fills it in once from ThemeUtils.
	 */
	int themeId = -1;
	
	private int selectedIndex = -1;
	
	/**
	 * Read once when the activity is built; it controls both the wallpaper menu entry and every
	 * branch of setPhotoAsWallpaper.
	 */
	private boolean wallpaperEnabled = !MarketUtils.isWallpaperDisabled();
	private boolean shareEnabled = true;

	/**
	 * Set just before a wallpaper write starts and cleared on failure or by WallpaperReceiver, so
	 * the success toast appears once per attempt.
	 */
	private boolean wallpaperPending = false;
	
	/**
	 * Final, so the same receiver object is registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
	/**
	 * Holds the chosen photo while the permission request runs, so onRequestPermissionsResult
	 * knows which photo to use.
	 */
	private int pendingPhotoIndex;
	
	/**
	 * Set in onCreate before the adapter exists; ThumbnailHolder reads thumbnailSize to size each
	 * cell.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
	 */
	private int layoutType = 1;

	/**
	 * Request code for the storage permission; case 2 in onRequestPermissionsResult must match it.
	 */
	int storagePermissionRequest;
	
	private Uri saveImageToPictures(int photoIndex, boolean isWallpaper)
	{
		Uri imageUri = null;
		File photoFileToSave = null;

		String photoAssetPath = getPhotoAssetPath(photoIndex);

		if (photoAssetPath != "")
		{
			imageUri = Uri.parse(photoAssetPath);

			if (imageUri != null)
			{
				// Example: for an asset path ending in "sunset.png" the name is "sunset.png" and
				// the extension, taken from the last dot, is ".png".
				String displayName = imageUri.getLastPathSegment();
				String extension = displayName.substring(displayName.lastIndexOf("."));
				// Wallpaper copies swap the base name for "wallpaper" and keep the extension, so
				// "sunset.png" is saved as wallpaper.png, then wallpaper1.png, and so on.
				if (isWallpaper)
				{
					if ((displayName == null) || "".equals(displayName))
					{
						extension = ".jpg";
						displayName = "wallpaper";
					}
					else
					{
						extension = displayName.substring(displayName.lastIndexOf("."));
						displayName = "wallpaper";
					}
				}
				else
				{
					if ((displayName == null) || "".equals(displayName))
					{
						extension = ".jpg";
						displayName = "image";
					}
				}

				File directory;
				
			    // From API 8 the platform supplies the public Pictures folder; older versions
			    // build the same path by hand from the external storage root.
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			    {
			        directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Duffy Duck Wallpaper");
			    }
			    else
			    {
			        directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Duffy Duck Wallpaper");
			    }
			    
				if (! directory.exists())
				{
					// mkdirs also creates any missing parent folders.
					directory.mkdirs();
				}
				
				String imagesDir = directory.getAbsolutePath();

				if (imagesDir != null)
				{
					String absolutePath = uniqueFileUri(imagesDir, displayName, extension);

					if (absolutePath != null)
					{
					    imageUri = Uri.parse(absolutePath);

					    if (imageUri != null)
					    {
							photoFileToSave = new File(imageUri.getPath());
					    }
					}
					else
					{
						imageUri = null;
					}
				}
				else
				{
					imageUri = null;
				}

				if (photoFileToSave != null)
				{
					try
					{
						// openFd gives a descriptor that can be streamed from, which
						// copyAssetToFile needs.
						AssetFileDescriptor photoFileDescriptor = getResources().getAssets().openFd(photoAssetPath);
						copyAssetToFile(photoFileDescriptor, photoFileToSave);
						// Asks the media scanner to index the new file so gallery apps can show it
						// and the MediaStore lookup in setPhotoAsWallpaper can find its row.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						photoFileToSave.delete();
					}
				}
			}
		}

		return(imageUri);
	}

	/**
	 * Maps an index to its asset path under the gallery's asset folder; an empty entry in the
	 * photo_files array yields "", which callers treat as no photo. The index must be within that
	 * array.
	 */
	private String getPhotoAssetPath(int photoIndex)
	{
		String photoAssetPath;
		String[] photoFilesArray = getResources().getStringArray(R.array.Gallery118979_photo_files);

		if (!"".equals(photoFilesArray[photoIndex]))
		{
			photoAssetPath = "Gallery118979/gallery_720886_649829_118979/" + photoFilesArray[photoIndex];
		}
		else
		{
			photoAssetPath = "";
		}

		return(photoAssetPath);
	}
	
	/* Picks a file name in 'dir' that does not exist yet by appending a counter. */
	private static String uniqueFileUri(String dir, String base, String ext)
	{
	    String name = base + ext;
	    int i = 0;
	    File file = new File(dir, name);

	    while (file.exists())
	    {
	        // Example: when wallpaper.jpg and wallpaper1.jpg both exist, the loop tries
	        // wallpaper1.jpg, then wallpaper2.jpg, and stops there.
	        name = base + (++i) + ext;
	        file = new File(dir, name);
	    }

	    return "file://" + dir + File.separator + name;
	}

	/**
	 * Streams the asset into outputFile in 8 KB chunks. Any IOException is logged and thrown again
	 * so saveImageToPictures can delete the partial file, and both streams are closed in finally.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFile, File outputFile) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;

		try
		{
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(assetFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));

			int len = 0;
			while ((len = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, len);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (in != null) in.close();
				if (out != null) out.close();
			}
			catch (IOException ee)
			{
				ee.printStackTrace();
				throw ee;
			}
		}
	}
	
	/**
	 * Sets the photo at photoIndex as wallpaper and does nothing when wallpaper support is off.
	 * The direct branch writes the asset bytes to WallpaperManager; the other branch hands a
	 * MediaStore URI of a saved copy to a system chooser.
	 */
	private void setPhotoAsWallpaper(int photoIndex)
	{
		Uri imageUri = null;

		if (wallpaperEnabled)
		{
			// The direct write runs only below API 9 and only when WallpaperCompat does not ask
			// for a chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.useChooser())
			{
				String photoAssetPath = getPhotoAssetPath(photoIndex);

				if (photoAssetPath != "")
				{
					try
					{
						// Set before setStream because the system broadcasts
						// ACTION_WALLPAPER_CHANGED once the wallpaper changes, and the receiver
						// only shows its toast while this is true.
						wallpaperPending = true;

						InputStream stream = getResources().getAssets().open(photoAssetPath);
						WallpaperManager.getInstance(this).setStream(stream);
						stream.close();
						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				if (wallpaperEnabled)
				{
					String photoAssetPath = getPhotoAssetPath(photoIndex);

					if (photoAssetPath != "")
					{
						// The chooser needs a content URI, so the asset is first copied to a real
						// file that MediaStore can list.
						imageUri = saveImageToPictures(photoIndex, wallpaperEnabled);

						File file = new File(imageUri.getPath());
						Uri contentUri = null;
		
						String filePath = file.getAbsolutePath();
						
						// Looks for an existing MediaStore row whose DATA column matches the
						// copy's absolute path, so a row already made for that path is reused.
						Cursor cursor = getContentResolver().query(
						        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
						        MediaStore.Images.Media.DATA + "=? ",
						        new String[] {
						        filePath }, null);
						
						if (cursor != null && cursor.moveToFirst())
						{
						    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						    Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						    contentUri = Uri.withAppendedPath(baseUri, "" + id);
						}
						else if (file.exists())
						{
						    // No row yet, but the file exists: a row is inserted with just its
						    // path, and the returned URI is used.
						    ContentValues values = new ContentValues();
						    values.put(MediaStore.Images.Media.DATA, filePath);
						    contentUri = getContentResolver().insert(
						        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						
						if (cursor != null) cursor.close();
						
						if (contentUri != null)
						{
							// ACTION_ATTACH_DATA with an image type lets the user pick a wallpaper
							// app or another "set as" target for the image.
							Intent dispatcher = new Intent(Intent.ACTION_ATTACH_DATA);
						
							dispatcher.setDataAndType(contentUri, "image/*");
							dispatcher.putExtra("mimeType", "image/*");
						
							Intent chooser = Intent.createChooser(dispatcher, getString(R.string.set_as_chooser_title));
						
							// NEW_TASK lets the chooser start in its own task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							getActivityTitleForAnalytics();
						
							try
							{
								startActivity(chooser);
							}
							catch (ActivityNotFoundException anfe)
							{
								// When no app can handle the chooser, WallpaperCompat's fallback
								// runs if there is one; otherwise the asset is written to
								// WallpaperManager directly, as in the old-API branch.
								if (WallpaperCompat.hasFallback())
								{
									WallpaperCompat.runFallback(this);
								}
								else
								{
									try
									{
										if (photoAssetPath != "")
										{
											try
											{
												wallpaperPending = true;
						
												InputStream stream = getResources().getAssets().open(photoAssetPath);
												WallpaperManager.getInstance(this).setStream(stream);
												stream.close();
												getActivityTitleForAnalytics();
											}
											catch (IOException e)
											{
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException npe)
									{
									}
								}
							}
						}
						else
						{
							// Reached when the MediaStore row could be neither found nor created.
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);
		
		if (themeId == -1)
		{
			themeId = ThemeUtils.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery118979_activity_title);
		
		recycler = (RecyclerView) findViewById(R.id.recycler);
		
		if (recycler != null)
		{
		    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		    Display display = wm.getDefaultDisplay();
		    
		    // Worked example: on a 1000x1500 display the size is min(333, 500) = 333, giving 1000
		    // / 333 = 3 columns; 1000 / 333.0 is about 3.003, which is more than 3, so the count
		    // rises to 4 and the size becomes 1000 / 4 = 250.
		    this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
		    
		    this.columnCount = display.getWidth() / this.thumbnailSize;
		    
		    if (this.columnCount < (double)display.getWidth() / this.thumbnailSize)
		    {
		    	this.columnCount++;
		    }
		    
		    // Dividing again spreads the width evenly, so the columns fill the screen without a
		    // leftover strip.
		    this.thumbnailSize = display.getWidth() / this.columnCount;
			
			// Every cell has the same fixed size, so the list's bounds never depend on its items.
			recycler.setHasFixedSize(true);
			
			switch (layoutType)
			{
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
					
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			
			recycler.setLayoutManager(layoutManager);
			
			// The adapter reads thumbnailSize and columnCount indirectly, so it must be created
			// after they are computed above.
			adapter = new PhotoAdapter(this);
			
			if (layoutType == 1)
			{
				// Spacing is added only for the grid layout.
				recycler.addItemDecoration(new GridSpacingDecoration(this));
			}
			
			recycler.setAdapter(adapter);
		}
		
		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		// Loads a content banner ad into the layout's ad container.
		AdManager.loadBanner(this, contentAdLayout, AdPlacement.CONTENT);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Item ids are photo indices and group ids are actions, both set in
	 * ThumbnailHolder.onCreateContextMenu: 1 is wallpaper, 3 is share, and 2 does nothing. An id
	 * of -1 or an unknown group goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean menuItemConsumed = true;
		
		int itemId = item.getItemId();
		
		if (itemId != -1)
		{
			switch (item.getGroupId())
			{
				case 1:
					if (wallpaperEnabled)
					{
						// The index and request code are stored before any request so the
						// permission callback can resume with the same photo.
						storagePermissionRequest = 2;
						pendingPhotoIndex = itemId;

						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
				            // When a rationale should be shown, OK sends the permission request
				            // and Cancel leaves the wallpaper unset.
				            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				            {
								String confirmMessage = getString(R.string.file_save_permission_request);

				                DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener()
				                {
							        @Override public void onClick(DialogInterface dialog, int which)
							        {
										switch (which)
										{
											case DialogInterface.BUTTON_POSITIVE:
					
					         	                ActivityCompat.requestPermissions(Gallery118979.this,
					                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					                                    storagePermissionRequest);
					
												break;
												
											default:
												break;
										}
							        }
				                };
										
								AlertDialog confirm = new AlertDialog.Builder(this)
										.setMessage(confirmMessage)
										.setPositiveButton(android.R.string.ok, confirmListener)
										.setNegativeButton(android.R.string.cancel, confirmListener)
										.create();
				
								confirm.show();
				            }
				            else
				            {
				                ActivityCompat.requestPermissions(this,
				                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				                        2);
				            }
						}
						else
						{
							// Permission already granted, so the wallpaper is set at once.
							setPhotoAsWallpaper(pendingPhotoIndex);
						}
					}
					break;
					
				case 2:
					break;
					
				case 3:
					if (shareEnabled)
					{
				        Intent shareIntent = null;

				        if (shareEnabled)
				        {
				        	shareIntent = new Intent(Intent.ACTION_SEND);
				        	shareIntent.setType("image/jpeg");
				        	
							String photoAssetPath = getPhotoAssetPath(itemId);
							
							if (photoAssetPath != "")
							{
					            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev649829.app720886.provider.FileAssetProvider/" + photoAssetPath));
					            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
							else
							{
								shareIntent = null;
							}
				        }

					    if (shareIntent != null)
					    {
					    	startActivity(shareIntent);
					    }
					}
					
					break;
					
				default:
					menuItemConsumed = super.onContextItemSelected(item);
					break;
			}
		}
		else
		{
			menuItemConsumed = super.onContextItemSelected(item);
		}
		
		return(menuItemConsumed);
	}	

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Pairs with registerReceiver in onCreate; leaving the receiver registered after destroy
		// would leak it.
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
	            // The wallpaper is set only if the first requested permission was granted; a
	            // denial ends the request with no message.
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
	            {
	            	setPhotoAsWallpaper(pendingPhotoIndex);
	            }
	            
	            break;
	            
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
	
	/**
	 * Used as the analytics label for this screen, and equal to the toolbar title set in onCreate.
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery118979_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
/**
 * Binds the grid cells: the item count and thumbnail paths come from the photo_index_files array,
 * and a cell's position is also the index passed on to the detail screen and the context menu.
 */
public final class PhotoAdapter extends RecyclerView.Adapter
{
	private final LayoutInflater inflater;
	private Context context;
	private ThumbnailCache thumbnailCache = null;

	int photoFilesResId = R.array.Gallery118979_photo_index_files;
	/**
	 * These initializers use the outer activity's resources, so the adapter can only be built once
	 * the activity has them, as onCreate does.
	 */
	Resources resources = getResources();
	String[] photoFiles = resources.getStringArray(photoFilesResId);

	public PhotoAdapter(Context c)
	{
		context = c;
		inflater = LayoutInflater.from(context);
		thumbnailCache = ThumbnailCache.getInstance(context);
	}

	@Override public final int getItemCount()
	{
		return(photoFiles.length);
	}

	@Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
		
		if (thumbnailHolder != null)
		{
			if (thumbnailHolder.thumbnail != null)
			{
				// Thumbnails are stored under the same asset folder as the full images.
				String thumbnailPath = "Gallery118979/gallery_720886_649829_118979/" + photoFiles[position];
				
				ThumbnailLoadTask viewHolderTask = new ThumbnailLoadTask(thumbnailHolder.thumbnail, thumbnailPath);
				// The tag records which path the view is waiting for; on a cache hit the drawable
				// is set at once and the tag is cleared.
				thumbnailHolder.thumbnail.setTag(thumbnailPath);
				
		        BitmapDrawable drawable = thumbnailCache.getThumbnail(thumbnailPath, viewHolderTask);

		        if (drawable != null)
		        {
					thumbnailHolder.thumbnail.setImageDrawable(drawable);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}
	}

	@Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Each cell is inflated without being attached to the parent; RecyclerView attaches it
		// itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
		
		return(new ThumbnailHolder(v));
	}
	
    public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
    {
        ImageView thumbnail = null;

        public ThumbnailHolder(View itemView)
        {
            super(itemView);
            
            itemView.setOnClickListener(this);
            
            // The context menu is enabled only when at least one of its actions is enabled.
            if (wallpaperEnabled || shareEnabled)
            {
            	itemView.setOnCreateContextMenuListener(this);
            }
            
            thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);

            if (thumbnail != null)
            {
            	// Every cell is a square of the size computed in onCreate.
            	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }
        }
        
        @Override public final void onClick(View v)
        {
            // getAdapterPosition gives the current position even after the data changes, and it
            // becomes the index_position extra.
            int position = getAdapterPosition();
        	
	    	Intent viewDetailIntent;

	    	try
	    	{
				// The detail activity is loaded by class name; if it can't be found, the tap does
				// nothing.
				viewDetailIntent = new Intent(Gallery118979.this, Class.forName("com.mivorio.dev649829.app720886.Gallery118979_Content"));
		    	// CLEAR_TOP reuses an existing detail screen on the back stack instead of stacking
		    	// a second one.
		    	viewDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		viewDetailIntent.putExtra("index_position", position);
	    		
	    		ActivityLauncher.start(Gallery118979.this, viewDetailIntent);
			}
	    	catch (ClassNotFoundException e)
	    	{
			}
        }

        @Override public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
        {
            // The photo index becomes each item's id, which onContextItemSelected reads back with
            // getItemId.
            final int photoIndex = getAdapterPosition();
            
        	int groupId = Menu.NONE;
        	
        	menu.setHeaderTitle(R.string.photo_context_menu_title);
        	
        	if (wallpaperEnabled)
        	{
        		groupId = 1;
        		
	        	menu.add(groupId, photoIndex, Menu.NONE, R.string.photo_context_menu_wallpaper);
        	}
        	
        	if (shareEnabled)
        	{
        		groupId = 3;
	        	menu.add(groupId, photoIndex, Menu.NONE, R.string.photo_context_menu_share);
        	}
        }
    }
}

private final class WallpaperReceiver extends BroadcastReceiver 
{
    /**
     * Shows the success toast only for a change this activity started, then clears the flag so
     * wallpaper changes made elsewhere stay silent.
     */
    @Override public final void onReceive(Context context, Intent intent)
    {
    	if (wallpaperPending)
    	{
    		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
    		wallpaperPending = false;
    	}
    }
}
}
