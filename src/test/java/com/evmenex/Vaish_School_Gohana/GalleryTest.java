/*
 * Tests the image gallery, the video gallery and the admin screen that adds categories and uploads
 * or deletes pictures, each driven through the app's own screens with the SchoolTest helpers. What
 * the admin does is checked against what a parent then sees. The parent's view is read by clicking
 * each slide and collecting the "imgPath" extra it starts. The admin's view is read from the
 * activity's _listImg, cross-checked against its grid's count. The two-argument-plus-index tile
 * here builds a grid cell straight from its adapter, while SchoolTest's tile with a class argument
 * walks the parent dashboard.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image gallery and zoom, the video gallery and playback, AddImgGalleryActivity. */
public class GalleryTest extends SchoolTest {

    /**
     * Asks the grid's adapter for the view at position i with no convertView, so a cell exists
     * even though the GridView was never measured or laid out.
     */
    static View tile(Activity a, int gridId, int i) {
        GridView grid = a.findViewById(gridId);
        return grid.getAdapter().getView(i, null, grid);
    }

    /**
     * Each call signs in afresh, so a server setting changed between two calls shows up in the
     * second dashboard.
     */
    static Activity dashboard(String mobile) {
        Activity home = signIn(mobile, "parent");
        click(home, R.id.btnDashboard);
        return home;
    }

    /** A parent opens the Image Gallery tile and the category at {@code i}. */
    static ImgGallerySlidesActivity parentCategory(int i, String name) {
        // The three-argument tile from SchoolTest taps Dashboard, then the Image Gallery card,
        // then starts the ImgGalleryActivity it launched.
        ImgGalleryActivity cats = tile(signIn(PARENT_ONE_CHILD, "parent"), R.id.cvImgGallery, ImgGalleryActivity.class);
        View cat = tile(cats, R.id.grdImgCat, i);
        // Checks the category's name before tapping it, so a wrong index fails here with the names
        // shown rather than later on the slides screen.
        assertEquals(name, text(cat, R.id.tvImgCatName));
        cat.findViewById(R.id.cvImgCat).performClick();
        return next(cats, ImgGallerySlidesActivity.class);
    }

    /**
     * Each click starts an intent, and getNextStartedActivity takes them off in order, so the list
     * keeps the slider's order.
     */
    static ArrayList<String> pictures(ImgGallerySlidesActivity slides) {
        RecyclerView rv = slides.findViewById(R.id.rvImgSlider);
        ArrayList<String> urls = new ArrayList<>();
        // The adapter check comes first because a category with no pictures may leave the slider
        // without an adapter; the result is then an empty list rather than a NullPointerException.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            row(rv, i).findViewById(R.id.ivGallery).performClick();
            urls.add(shadowOf(slides).getNextStartedActivity().getStringExtra("imgPath"));
        }
        return urls;
    }

    /**
     * Builds the list from the activity's _listImg names, then asserts that the grid shows the
     * same number of cells.
     */
    static ArrayList<String> adminPictures(AddImgGalleryActivity add) {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < add._listImg.size(); i++) urls.add(add._listImg.get(i).imgName);
        assertEquals(urls.size(), ((GridView) add.findViewById(R.id.grdImg)).getAdapter().getCount());
        return urls;
    }

    static void choose(AddImgGalleryActivity add, int position) {
        ((Spinner) add.findViewById(R.id.spGalleryCat)).setSelection(position);
        // Settles so the request for the chosen category's pictures answers and its toast and grid
        // update before the caller asserts.
        settle();
    }

    @Test
    public void aCategoryOpensItsPicturesAndAPictureOpensTheZoom() {
        ImgGallerySlidesActivity slides = parentCategory(0, "Annual Day");
        assertEquals("Annual Day", slides.getSupportActionBar().getTitle());
        View pic = row((RecyclerView) slides.findViewById(R.id.rvImgSlider), 0);
        pic.findViewById(R.id.ivGallery).performClick();
        ZoomImgActivity zoom = next(slides, ZoomImgActivity.class);
        // The zoom screen gets the full file URL on the school server, not a bare file name.
        assertEquals(server.url() + "files/annual_day.png", zoom.getIntent().getStringExtra("imgPath"));
    }

    @Test
    public void theVideoTileShowsExactlyWhenTheSchoolsSettingEnablesIt() {
        assertEquals(View.VISIBLE, dashboard(PARENT_ONE_CHILD).findViewById(R.id.cvVideoGallery).getVisibility());
        server.showVideoGallery = false;
        assertEquals(View.GONE, dashboard(PARENT_ONE_CHILD).findViewById(R.id.cvVideoGallery).getVisibility());
    }

    @Test
    public void aVideoPlaysItsUrlAndTheControllerSwitchesToFullScreenAndBackKeepingIt() {
        Activity home = dashboard(PARENT_ONE_CHILD);
        click(home, R.id.cvVideoGallery);
        VideoGalleryActivity videos = next(home, VideoGalleryActivity.class);
        View tile = tile(videos, R.id.grdVideoGallery, 0);
        assertEquals("Annual Day Dance", text(tile, R.id.tvVideoName));
        tile.findViewById(R.id.cvVideo).performClick();
        PlayVideoByUrlActivity play = next(videos, PlayVideoByUrlActivity.class);
        String url = server.url() + "files/annual_day.mp4";
        // The first pass presses Full Screen and expects the bar hidden and FLAG_FULLSCREEN set;
        // the second presses Exit Full Screen and expects both undone. The URL is checked before
        // each switch and once more after the loop, so it must survive both restarts.
        for (String button : new String[]{"Full Screen", "Exit Full Screen"}) {
            assertEquals(url, shadowOf((VideoView) play.findViewById(R.id.videoView)).getVideoURIString());
            ArrayList<View> found = new ArrayList<>();
            ((MediaController) ReflectionHelpers.getField(play, "mediaController"))
                    .findViewsWithText(found, button, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            found.get(0).performClick();
            // Switching mode finishes this activity and starts a new one, so the next pass works
            // on the activity started from it.
            assertTrue(play.isFinishing());
            play = next(play, PlayVideoByUrlActivity.class);
            boolean full = button.equals("Full Screen");
            assertEquals(full, !play.getSupportActionBar().isShowing());
            assertEquals(full, (play.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        }
        assertEquals(url, shadowOf((VideoView) play.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void aNewCategoryIsAddedByNameAndParentsSeeItEmpty() {
        AddImgGalleryActivity add = open(signIn(DIRECTOR, "dir"), AddImgGalleryActivity.class);
        click(add, R.id.btnSelectImg);
        // Asking for pictures before a category is chosen is refused with a toast.
        assertEquals("Select Category", toast());
        click(add, R.id.btnAddCat);
        assertEquals("Enter Category Name", ((EditText) add.findViewById(R.id.etCatName)).getError().toString());
        // The name differs from the seeded "Annual Day" only in case, and the test expects it to
        // count as a duplicate.
        type(add, R.id.etCatName, "annual day");
        click(add, R.id.btnAddCat);
        assertEquals("Category Already Exists", toast());

        type(add, R.id.etCatName, "Sports Day");
        click(add, R.id.btnAddCat);
        assertEquals("Saved Successfully !", toast());
        Spinner sp = add.findViewById(R.id.spGalleryCat);
        // Spinner position 0 is not a category: position 1 is Annual Day, as the next test uses,
        // so the new category lands at 2.
        assertEquals(3, sp.getCount());
        assertEquals("Sports Day", sp.getItemAtPosition(2));
        choose(add, 2);
        assertEquals("No Image Found", toast());
        assertTrue(adminPictures(add).isEmpty());

        // Clears the admin's "No Image Found" so the next toast check can only pass on the
        // parent's own toast.
        ShadowToast.reset();
        // The parent's grid has no leading entry, so the category at spinner position 2 is at grid
        // index 1 here.
        ImgGallerySlidesActivity slides = parentCategory(1, "Sports Day");
        assertEquals("No Image Found", toast());
        assertTrue(pictures(slides).isEmpty());
    }

    @Test
    public void picturesUploadedAndDeletedAreWhatParentsSee() throws Exception {
        AddImgGalleryActivity add = open(signIn(DIRECTOR, "dir"), AddImgGalleryActivity.class);
        choose(add, 1);
        // Annual Day starts with one seeded picture.
        assertEquals(1, adminPictures(add).size());

        click(add, R.id.btnSelectImg);
        // Keeps the picker request so the result can be delivered to that same request.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        Uri a = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Aa.png");
        Uri b = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Ab.png");
        // The two URIs are given 3 and 2 bytes, so each upload can be told apart by its size.
        shadowOf(add.getContentResolver()).registerInputStream(a, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(add.getContentResolver()).registerInputStream(b, new ByteArrayInputStream(new byte[]{4, 5}));
        // A ClipData with two items stands for picking several pictures at once.
        ClipData clip = ClipData.newRawUri("pictures", a);
        clip.addItem(new ClipData.Item(b));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, picked);
        settle();
        assertEquals("Uploaded Successfully !", toast());
        ArrayList<String> urls = adminPictures(add);
        // One seeded picture plus two uploaded gives 3, with the uploads after it.
        assertEquals(3, urls.size());
        // The third URL serves 2 bytes, which is b's content, so the second picked picture is
        // stored last.
        assertEquals(2, new URL(urls.get(2)).openStream().readAllBytes().length);

        // Deletes the seeded picture at cell 0 and confirms it in the alert dialog.
        tile(add, R.id.grdImg, 0).findViewById(R.id.btnDelImg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Deleted Successfully !", toast());
        // Applies the same removal to the expected list, leaving the two uploads in order.
        urls.remove(0);
        assertEquals(urls, adminPictures(add));
        // The two uploads were given different names on the server.
        assertNotEquals(urls.get(0), urls.get(1));

        // A parent opening Annual Day sees exactly the admin's list, in the same order.
        assertEquals(urls, pictures(parentCategory(0, "Annual Day")));
    }
}
