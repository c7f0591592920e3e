/*
 * Robolectric tests of the launcher gallery screen, Gallery118979, run through the manifest launch
 * intent. holderAt polls and idles the main looper until the background thumbnail loads have
 * landed, and contextItem builds a view's context menu as a long press would. The tests cover the
 * grid layout and banner, cached rebinds, tapping into the detail screen, the wallpaper copy with
 * its permission request and MediaStore row, sharing through the provider, and the device
 * restriction on wallpapers.
 */
package com.mivorio.dev649829.app720886;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Gallery118979 launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks the manifest's launcher entry is this screen before building it.
        assertEquals(Gallery118979.class.getName(), launcher.getComponent().getClassName());
        // setup drives the activity through create, start and resume so the grid is laid out.
        return Robolectric.buildActivity(Gallery118979.class, launcher).setup().get();
    }

    /** Loads and lays out the grid, waiting for the background thumbnail loads. */
    static RecyclerView.ViewHolder holderAt(Gallery118979 activity, int position) throws InterruptedException {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // Up to 200 tries 10 ms apart, about 2 s; each idle runs the posted onPostExecute calls.
        // The holder at position must already exist.
        for (int i = 0; i < 200 && ((ImageView) recycler.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.thumbnail)).getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return recycler.findViewHolderForAdapterPosition(position);
    }

    static MenuItem contextItem(View view, int groupId) {
        // Fills the menu the same way a long press would, through the view's own context-menu
        // creation.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        // null means the view offered no item in that group.
        return null;
    }

    @Test
    public void launcherShowsTitledGridOfThumbnailsAndBanner() throws Exception {
        Gallery118979 activity = launch();

        assertEquals("Wallpapers", activity.getSupportActionBar().getTitle().toString());
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // 320x470 display: min(106, 156) = 106 gives 3 columns, rounded up to 4 of 80 px.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Four photos in the gallery.
        assertEquals(4, recycler.getAdapter().getItemCount());
        // The one decoration is the grid spacing.
        assertEquals(1, recycler.getItemDecorationCount());
        LinearLayout ad = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
        // The banner's first child is a TextView whose text starts with "Ad".
        assertTrue(((TextView) ad.getChildAt(0)).getText().toString().startsWith("Ad"));
    }

    @Test
    public void thumbnailsLoadInBackgroundAndRebindHitsCache() throws Exception {
        Gallery118979 activity = launch();
        RecyclerView.ViewHolder holder = holderAt(activity, 3);
        ImageView thumbnail = (ImageView) holder.itemView.findViewById(R.id.thumbnail);
        // The decoded drawable keeps its own width while the cell below is 80 px wide.
        assertEquals(120, thumbnail.getDrawable().getIntrinsicWidth());
        // A null tag shows the load finished and cleared its ticket.
        assertNull(thumbnail.getTag());
        assertEquals(80, thumbnail.getLayoutParams().width);

        thumbnail.setImageDrawable(null);
        // Rebinding after the load must hit the cache: the drawable appears at once and no tag is
        // left for a pending load.
        activity.adapter.onBindViewHolder(holder, 3);
        assertNotNull(thumbnail.getDrawable());
        assertNull(thumbnail.getTag());
    }

    @Test
    public void tapOpensDetailOnThatPhoto() throws Exception {
        Gallery118979 activity = launch();
        // The start goes through ActivityLauncher; with no ad ready it happens at once.
        holderAt(activity, 2).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery118979_Content.class.getName(), started.getComponent().getClassName());
        // The extra carries the tapped adapter position.
        assertEquals(2, started.getIntExtra("index_position", -1));
        // Exactly one start, so the action ran once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void longPressWallpaperCopiesToPicturesAndOffersSetAsChooser() throws Exception {
        // Granted up front so the copy proceeds without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery118979 activity = launch();
        View item = holderAt(activity, 1).itemView;
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Duffy Duck Wallpaper");
        // After register, MediaStoreRows.inserted lists the values of each insert, in order.
        MediaStoreRows.register();

        // Group 1 is the wallpaper item, as the restriction test shows by its absence there.
        activity.onContextItemSelected(contextItem(item, 1));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the set-as intent in EXTRA_INTENT.
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The set-as data is the URI of the first media row.
        assertEquals("content://media/external/images/media/1", setAs.getData().toString());
        File copy = new File(folder, "wallpaper.jpg");
        assertEquals(copy.getAbsolutePath(), MediaStoreRows.inserted.get(0).getAsString("_data"));
        // 4308 bytes is the copied photo's size, so the copy holds the whole asset.
        assertEquals(4308, copy.length());

        activity.onContextItemSelected(contextItem(item, 1));
        // A second copy of the same photo gets the suffix 1 instead of overwriting the first.
        assertEquals(new File(folder, "wallpaper1.jpg").getAbsolutePath(), MediaStoreRows.inserted.get(1).getAsString("_data"));
    }

    @Test
    public void permissionIsRequestedWithCode2AndOnlyAGrantGoesOn() throws Exception {
        MediaStoreRows.register();
        Gallery118979 activity = launch();
        activity.onContextItemSelected(contextItem(holderAt(activity, 0).itemView, 1));
        ShadowActivity shadow = shadowOf(activity);
        // Without the grant the screen asks for the permission with request code 2.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        // Drains any start from the first attempt, so later checks see only new starts.
        shadow.getNextStartedActivity();

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // An empty result (a cancelled request) and -1 (denied) start nothing; 0 (granted) opens
        // the chooser.
        activity.onRequestPermissionsResult(2, permissions, new int[0]);
        activity.onRequestPermissionsResult(2, permissions, new int[] {-1});
        assertNull(shadow.getNextStartedActivity());
        activity.onRequestPermissionsResult(2, permissions, new int[] {0});
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void longPressShareOffersProviderStream() throws Exception {
        Gallery118979 activity = launch();
        // Group 3 is the share item.
        activity.onContextItemSelected(contextItem(holderAt(activity, 0).itemView, 3));

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is the provider URI of the tapped photo's asset path.
        assertEquals("content://com.mivorio.dev649829.app720886.provider.FileAssetProvider/Gallery118979/gallery_720886_649829_118979/photo_1.jpg",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void restrictedDeviceOffersNoWallpaperItem() throws Exception {
        // Forbids setting the wallpaper for this user before the screen is launched.
        shadowOf((UserManager) app.getSystemService(UserManager.class))
                .setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_SET_WALLPAPER, true);
        View item = holderAt(launch(), 0).itemView;
        // The wallpaper item is left out while share stays.
        assertNull(contextItem(item, 1));
        assertNotNull(contextItem(item, 3));
    }
}
