/*
 * Drives the photo screen, Gallery118979_Content, through Robolectric. open starts it at a chosen
 * page, page idles the main looper and fetches a live page's view from the pager adapter, and
 * optionsMenu builds a fresh menu. Each test picks menu or context items, then checks titles,
 * captions, wallpaper, share and up navigation through what the activity started, showed or saved.
 * setUp puts MediaStoreRows in place of the media provider before each test, so saved wallpaper
 * rows can be inspected.
 */
package com.mivorio.dev649829.app720886;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Process;
import android.os.UserManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MediaStoreRows.register();
    }

    private static ActivityController<Gallery118979_Content> open(int position) {
        // The index_position extra picks the first page shown, so opening with 2 leaves the pager
        // at item 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery118979_Content.class).putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery118979_Content.class, intent).setup();
    }

    private static View page(Gallery118979_Content activity, int position) {
        // Pending main-thread work, such as attaching a page's fragment, must run before the
        // lookup, or the page may not exist yet and the chain fails.
        shadowOf(getMainLooper()).idle();
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static MenuBuilder optionsMenu(Gallery118979_Content activity) {
        // Built anew on each call, so the items reflect the activity's state at that moment.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void pagerShowsEachPhotoWithGlideTitleAndCaption() throws Exception {
        Gallery118979_Content activity = open(2).get();
        assertEquals(2, activity.viewPager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A plain blue placeholder photo.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // Glide loads off the main thread. This waits up to 300 rounds of 10 ms, about three
        // seconds, idling each time so the result can be delivered.
        for (int i = 0; i < 300 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        Drawable shown = photo.getDrawable();
        // Glide may show the image through a transition, and the loaded image is then layer 1.
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        // GlideConfiguration, registered in the manifest, asks for ARGB_8888 rather than Glide's RGB_565.
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) shown).getBitmap().getConfig());

        activity.viewPager.setCurrentItem(3);
        assertEquals("Amber", ((TextView) page(activity, 3).findViewById(R.id.title)).getText().toString());
        // One child: the banner, which the ad stub builds as a single view.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void upReturnsToGallery() {
        Gallery118979_Content activity = open(0).get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The navigation icon is the toolbar's ImageButton child, and clicking it should start the
        // gallery and finish this screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(Gallery118979.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void captionsToggleOnLivePagesAndSurviveRecreation() {
        ActivityController<Gallery118979_Content> controller = open(2);
        Gallery118979_Content activity = controller.get();
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(R.id.captions));
        // Starting at page 2, pages 1 to 3 are alive, and all of them must hide their captions,
        // not only the current one.
        for (int position = 1; position <= 3; position++) {
            assertEquals(View.GONE, page(activity, position).findViewById(R.id.caption).getVisibility());
        }

        // After recreation the setting still holds, and page 0, created only after moving there,
        // also starts with its caption hidden.
        activity = controller.recreate().get();
        assertEquals(View.GONE, page(activity, 2).findViewById(R.id.caption).getVisibility());
        activity.viewPager.setCurrentItem(0, false);
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void optionsWallpaperShowsRationaleThenAsksAndGoesOnWhenGranted() {
        Gallery118979_Content activity = open(1).get();
        // With a rationale wanted, the dialog must come first, and no permission is requested
        // until its positive button is clicked.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(R.id.set_as_wallpaper));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ShadowActivity shadow = shadowOf(activity);
        assertNull(shadow.getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Request code 2 is the one the test later answers through onRequestPermissionsResult.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        // Drops the start that the permission request recorded, so the next read gives the intent
        // sent after the grant.
        shadow.getNextStartedActivity();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A result of 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
        Intent setAs = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The wallpaper file was recorded through MediaStoreRows, and its _data path must end in
        // the wallpaper folder and file name.
        assertTrue(MediaStoreRows.inserted.get(0).getAsString("_data").endsWith("/Duffy Duck Wallpaper/wallpaper.jpg"));
    }

    @Test
    public void contextWallpaperWithNoSetAsAppUsesPickerElseSetsDirectly() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on and no picker registered, choosing the wallpaper item must
        // start nothing.
        shadowOf(app).checkActivities(true);
        Gallery118979_Content activity = open(0).get();
        View photo = page(activity, 0).findViewById(R.id.photo);

        activity.onContextItemSelected(GalleryIndexTest.contextItem(photo, 1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The test sends the wallpaper-changed broadcast itself and then idles, so the screen's
        // response, a success toast, appears.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.wallpaper_set_successfully)));

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        // Once a picker resolves ACTION_SET_WALLPAPER, the same item opens it instead of setting
        // the wallpaper directly.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        activity.onContextItemSelected(GalleryIndexTest.contextItem(photo, 1));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void optionsShareOffersProviderStream() {
        Gallery118979_Content activity = open(3).get();
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(R.id.share));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Page 3 maps to photo_4.jpg, so file names count from 1 while pages count from 0.
        assertEquals("content://com.mivorio.dev649829.app720886.provider.FileAssetProvider/Gallery118979/gallery_720886_649829_118979/photo_4.jpg",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void restrictedDeviceOffersNoWallpaperAction() {
        // With DISALLOW_SET_WALLPAPER set, the wallpaper action must be absent from both the
        // options menu and the context menu, while other items stay.
        shadowOf((UserManager) app.getSystemService(UserManager.class))
                .setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_SET_WALLPAPER, true);
        Gallery118979_Content activity = open(0).get();
        assertNull(optionsMenu(activity).findItem(R.id.set_as_wallpaper));
        assertNotNull(optionsMenu(activity).findItem(R.id.captions));
        assertNull(GalleryIndexTest.contextItem(page(activity, 0).findViewById(R.id.photo), 1));
    }
}
