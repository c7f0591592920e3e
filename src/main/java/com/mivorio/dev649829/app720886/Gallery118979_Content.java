/*
 * Shows the gallery's photos in a ViewPager, one PhotoViewerFragment per entry of the
 * Gallery118979_photo_files array, with titles and captions taken from parallel arrays. onCreate
 * builds the pager, restores caption visibility, registers a wallpaper-changed receiver and jumps
 * to the page in the "index_position" extra. The options and context menus lead to caption
 * toggling, sharing through a content-provider URI, or setting the current photo as wallpaper. The
 * wallpaper path first checks WRITE_EXTERNAL_STORAGE, then copies the asset into public Pictures
 * storage, resolves a MediaStore URI and offers a "set as" chooser, falling back to
 * WallpaperManager. captionsVisible is shared state that reaches live fragments through weak
 * references kept by the adapter.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery118979_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Set to 2 before each permission request, so the rationale dialog's request arrives in case 2
     * of onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    int selectedIndex = -1;

    private boolean restorePositionEnabled = true;
    /**
     * Read once when the activity is constructed; it gates the wallpaper menu items and
     * setPhotoAsWallpaper.
     */
    private boolean wallpaperEnabled = !MarketUtils.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperReceiver();

    /**
     * Set true just before WallpaperManager.setStream and cleared on IOException or by the
     * receiver, so only wallpaper changes this screen started produce the success toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Caption state for every page, seeded from captionsEnabled, replaced from the saved
     * "CaptionState" value and flipped by the captions menu item.
     */
    private boolean captionsVisible = captionsEnabled;

    /**
     * Created in onCreate and handed to every fragment that getItem builds.
     */
    private PhotoAdHelper adHelper = null;

    // Supplies a PhotoViewerFragment for each photo in the gallery.
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    /**
     * Static and shared by all instances; isParentReachable asks it whether the current theme
     * style is "material".
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Gallery118979_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery118979_Content.this.wallpaperPending = false;
            }
        }
    }

    private Uri copyPhotoToPictures(int position, boolean isWallpaper) {

        Uri result = null;
        File destFile = null;

        String assetPath  = getPhotoAssetPath(position);
        if (assetPath != "") {

            Uri sourceUri = Uri.parse(assetPath);
            if (sourceUri != null) {

                String targetPathAndName = sourceUri.getLastPathSegment();
                // The extension starts at the last dot and includes it, e.g. ".jpg".
                String extension = targetPathAndName.substring(targetPathAndName.lastIndexOf("."));
                if (isWallpaper){
                    if (targetPathAndName != null && !"".equals(targetPathAndName)) {
                        extension = targetPathAndName.substring(targetPathAndName.lastIndexOf("."));
                        targetPathAndName = "wallpaper";
                    } else {
                        targetPathAndName="wallpaper";
                        extension=".jpg";
                    }
                }else{
                    if (targetPathAndName == null || "".equals(targetPathAndName)) {
                        targetPathAndName="image";
                        extension=".jpg";
                    }
                }

                // Create a directory for pictures if it doesn't exist
                File folder;
                // From FROYO on, the platform's public Pictures directory is used; older versions
                // build the same location by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Duffy Duck Wallpaper");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator + "Duffy Duck Wallpaper");
                }
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String folderUri = folder.getAbsolutePath();

                if (folderUri != null) {
                    folderUri = uniqueFileUrl(folderUri, targetPathAndName, extension);

                    if (folderUri != null) {
                        result = Uri.parse(folderUri);
                        if (result != null) {
                            destFile = new File(result.getPath());
                        }
                    }

                    if (destFile != null) {

                        try {
                            copyAssetToFile(getResources().getAssets().openFd(assetPath), destFile);

                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result)); //makes image visible in gallery apps


                        } catch (IOException e) {
                            e.printStackTrace();
                            destFile.delete();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Appends 1, 2, ... to the base name until no file with that name exists. For example, if
     * "wallpaper.jpg" and "wallpaper1.jpg" exist, it returns the path for "wallpaper2.jpg".
     * Existence is only checked; no file is created here.
     */
    private static String uniqueFileUrl(String folderPath, String imageName, String extension) {
        String testImageName = imageName + extension;
        File testFile = new File(folderPath, testImageName);
        int count = 0;
        while (testFile.exists()) {
            count++;
            testImageName = imageName + count + extension;
            testFile = new File(folderPath, testImageName);
        }

        return "file://" + folderPath + File.separator + testImageName;
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, the current page is set as wallpaper at once.
     * Otherwise the user either sees a rationale dialog whose OK button asks for the permission,
     * or is asked directly. A grant continues in onRequestPermissionsResult.
     */
    private void requestWritePermissionAndSet() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String dialogMessage = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive button asks; any other closes the dialog.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery118979_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };

                // Both buttons share confirmListener; its switch on which separates OK from
                // Cancel.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this).setMessage(dialogMessage).setPositiveButton(android.R.string.ok, confirmListener).setNegativeButton(android.R.string.cancel, confirmListener);
                builder.create().show();

            } else {

                // Request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

                // Result of the request is handled in onRequestPermissionsResult.
            }
        } else {
            setPhotoAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Positions outside 0..count-1 are ignored, so onPageScrolled can pass position + 1 on the
     * last page. instantiateItem returns the existing fragment or creates one through getItem, and
     * it refreshes that position's entry in fragmentRefs.
     */
    private void setFragmentCaptions(int position, boolean captionVisible, boolean isPrimary) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (frag != null) {
                frag.setCaptionsVisible(captionVisible, isPrimary);
            }
        }
    }

    /**
     * Streams the asset into outputFile in 8192-byte chunks until read returns -1. An IOException
     * is printed and rethrown so that copyPhotoToPictures can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File outputFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            in.close();
            out.close();
        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Wraps an ACTION_SEND intent of type image/jpeg in a chooser. Returns null when sharing is
     * disabled or the position has no asset path.
     */
    private Intent createShareIntent(int position) {
        Intent result = null;
        if (shareEnabled) {

            Intent intent = null;

            if (shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");

                String shareTarget = getPhotoAssetPath(position);
                if (shareTarget != ""){
                    // The stream URI is the FileAssetProvider authority followed by the asset
                    // path, so the provider serves the file straight from assets without copying
                    // it.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev649829.app720886.provider.FileAssetProvider/" + shareTarget));
                }else{
                    intent = null;
                }
            }

            if (intent != null) {
                result = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return result;
    }

    /**
     * Returns FOLDER_NAME, a separator and the array entry, e.g.
     * "Gallery118979/gallery_720886_649829_118979/a.jpg" for an entry "a.jpg". Returns "" when
     * position is out of range or the entry is empty, and callers treat that as "no photo".
     */
    private String getPhotoAssetPath(int position){
        String result = "";

        final Resources res = getResources();
        final String[] photoFiles = res.getStringArray(R.array.Gallery118979_photo_files);

        if (position >= 0 && position < photoFiles.length){
            if (!"".equals(photoFiles[position])){
                result = PhotoPagerAdapter.FOLDER_NAME + File.separator + photoFiles[position];
            }
        }

        return result;
    }

    /**
     * On GINGERBREAD and later, or when WallpaperCompat.useChooser is true, the photo is copied to
     * public storage, its MediaStore row is found or inserted, and a "set as" chooser is offered.
     * If no activity can handle the chooser, WallpaperCompat's fallback runs, or the asset is
     * written directly through WallpaperManager. Older versions always go straight to
     * WallpaperManager.
     */
    private void setPhotoAsWallpaper(int position) {

        if (wallpaperEnabled) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.useChooser()) {

                if (wallpaperEnabled) {
                    String targetPath = getPhotoAssetPath(position);
                    if (targetPath != "") {

                        // wallpaperEnabled is true inside this branch, so the copy is named
                        // "wallpaper" plus the asset's extension.
                        Uri source = copyPhotoToPictures(position, wallpaperEnabled);
                        File file = new File(source.getPath());
                        String fileAbsolutePath = file.getAbsolutePath();

                        Uri uri = null;

                        String column = "_id";
                        // Looks for an existing MediaStore row whose _data column equals the
                        // copied file's path. Its _id then gives a content URI ending in that id,
                        // e.g. .../media/42.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{column}, "_data=? ", new String[]{fileAbsolutePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int idColumn = cursor.getColumnIndex(column);
                            int fileId = cursor.getInt(idColumn);
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(fileId));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, fileAbsolutePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setAsIntent.setDataAndType(uri,"image/*");
                            setAsIntent.putExtra("mimeType", "image/*");

                            Intent chooserIntent = Intent.createChooser(setAsIntent, this.getString(R.string.set_as_chooser_title));

                            // The chooser is started in a new task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try {
                                this.startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {

                                if (WallpaperCompat.hasFallback()) {
                                    WallpaperCompat.runFallback(this);
                                } else {

                                    try {
                                        if (targetPath != "") {

                                            try {
                                                // The flag is raised before setStream so that the
                                                // ACTION_WALLPAPER_CHANGED broadcast it triggers
                                                // shows the success toast.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(targetPath);
                                                WallpaperManager wpm = WallpaperManager.getInstance(this);
                                                wpm.setStream(is);
                                                is.close();
                                                getActivityTitleForAnalytics();

                                            } catch (IOException ex) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }

                                        }

                                    } catch (NullPointerException ne) {
                                    }
                                }
                            }

                        } else {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {

                // This branch uses no storage copy or MediaStore lookup; it streams the asset
                // straight into WallpaperManager.
                String targetPath = getPhotoAssetPath(position);
                if (targetPath != "") {

                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(targetPath);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        wpm.setStream(is);
                        is.close();
                        getActivityTitleForAnalytics();

                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }

            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the user drags, the page being left and the next one both get the current caption
        // state, without animation.
        setFragmentCaptions(position, captionsVisible, false);
        setFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.pageState = null;
        // A newly selected page is brought in line with captionsVisible in case it was built
        // before the last toggle.
        setFragmentCaptions(position, captionsVisible, false);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery118979_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts; any other style is
     * returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();

        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        return themeHelper.isThemeStyle(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Switches on the group ids that onCreateContextMenu assigns: 1 sets the wallpaper, 3 shares,
     * and 2 is consumed without action. Any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        final int position = viewPager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        this.requestWritePermissionAndSet();
                    }
                    result = true;
                    break;
                case 2:
                    result = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = this.createShareIntent(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery118979_activity_title);

        // After recreation the saved caption state wins, and a missing key defaults to visible.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

        adHelper = PhotoAdHelper.create(this);

        IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, wallpaperChangeFilter);


        // ViewPager and its adapters use support library
        // fragments, so use getSupportFragmentManager.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        {
            // 16 dp is converted to pixels for the current screen, e.g. 32 px at density 2.0.
            final int margin = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 16,
                    getResources().getDisplayMetrics());

            viewPager.setPageMargin(margin);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // Opens the page named by the "index_position" extra without a smooth scroll; with no
        // extra, or -1, the pager stays on page 0.
        if (restorePositionEnabled) {
            Bundle extras = getIntent().getExtras();
            int selectedIndex = -1;
            if (extras != null) {
                selectedIndex = extras.getInt("index_position", -1);
            }
            if (selectedIndex != -1) {
                viewPager.setCurrentItem(selectedIndex, false);
            }
        }

        // Ad block
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads a banner with the CONTENT placement into contentAdLayout.
        AdManager.loadBanner(this, contentAdLayout, AdPlacement.CONTENT);
        // End of ad block
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // The group ids here must match the cases in onContextItemSelected.
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Items for disabled features are removed from the inflated menu. Share is added in
            // code as an always-visible action whose R.id.share is handled in
            // onOptionsItemSelected.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        final int position = this.viewPager.getCurrentItem();

        switch (item.getItemId()) {
            case R.id.captions:
                // The current page is updated with isPrimary true, and the loop updates the other
                // live fragments through their weak references. Cleared references are skipped,
                // and fragments created later pick up captionsVisible in getItem.
                captionsVisible = !captionsVisible;

                setFragmentCaptions(position, captionsVisible, true);

                // Update the other live fragments without animating their captions
                for (int i = 0; i < pagerAdapter.getCount(); i++){
                    WeakReference<Fragment>fragref=pagerAdapter.fragmentRefs.get(i);

                    PhotoViewerFragment frag = (PhotoViewerFragment) (fragref != null ? fragref.get() : null);
                    if (i != position && frag != null) {
                        frag.setCaptionsVisible(captionsVisible, false);
                    }
                }

                handled = true;
                break;
            case R.id.set_as_wallpaper:
                this.requestWritePermissionAndSet();
                handled = true;
                break;
            case R.id.share:
                startActivity(this.createShareIntent(position));
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 matches requestWritePermissionAndSet. On a grant, the wallpaper is taken from
            // whatever page is current now.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    int position = this.viewPager.getCurrentItem();

                    setPhotoAsWallpaper(position);

                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // This runs after onCreate and sets the same saved value again, defaulting to visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Stored under the key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Builds one PhotoViewerFragment per photo entry. fragmentRefs maps each position to a weak
     * reference, so the activity can reach live fragments without keeping them alive; destroyItem
     * clears the entry's reference when a page is dropped.
     */
    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The asset folder prefix shared by getItem and getPhotoAssetPath.
         */
        public static final String FOLDER_NAME = "Gallery118979/gallery_720886_649829_118979";

        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment>fragref=fragmentRefs.get(position);
            if (fragref != null)
                fragref.clear();
        }

        @Override
        public int getCount() {
            final Resources res = getResources();
            final String[] photoFiles = res.getStringArray(R.array.Gallery118979_photo_files);
            // The count is read from the resource array on each call, so it always equals the
            // number of photo entries, empty ones included.
            return photoFiles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            final Resources res = getResources();
            if (res != null) {
                final String[] photoFiles = res.getStringArray(R.array.Gallery118979_photo_files);
                // Titles and captions are indexed with the same position as files, so each array
                // must be at least as long as the photo files array.
                final String[] photoTitles = res.getStringArray(R.array.Gallery118979_photo_titles);
                final String[] photoCaptions = res.getStringArray(R.array.Gallery118979_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    fragment = PhotoViewerFragment.newInstance(FOLDER_NAME + File.separator + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, adHelper);
                }
            }
            return fragment;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Remember a weak reference to each live PhotoViewerFragment
            Object fragment = super.instantiateItem(container, position);

            if (fragment != null){
                PhotoViewerFragment f=(PhotoViewerFragment)fragment;
                WeakReference<Fragment>fragref=fragmentRefs.get(position);
                if (fragref != null)
                    fragref.clear();
                // Any older reference for this position is cleared before it is replaced.
                fragmentRefs.put(position, new WeakReference< Fragment >(f));
            }

            return fragment;
        }

    }
}
