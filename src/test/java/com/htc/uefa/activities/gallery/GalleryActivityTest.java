/*
 * Stores one club's gallery through the service and opens the gallery on its second photo, as the
 * club screen would. It checks the page count, the caption and image shown, and the caption after
 * moving to the last page.
 */
package com.htc.uefa.activities.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.htc.uefa.R;
import com.htc.uefa.activities.clubdetail.ScreenTest;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.api.service.UefaService;

import org.junit.Test;

public class GalleryActivityTest extends ScreenTest {

    @Test
    public void showsOnePhotoPerPageFromTheTappedOneWithItsCaption() {
        request(UefaService.createGalleryClubIntent(app, "1", 52));
        // As GalleryActivity.start builds it for the club's second photo, newest first: 8004, 8002, 8003
        Activity gallery = host.start(new Intent(app, GalleryActivity.class)
                .setData(ContentUris.withAppendedId(UefaContract.PhotoGalleryEntity.CONTENT_CLUB_URI, 52)).putExtra("index", 1));
        host.advance(1000);

        ViewPager pager = (ViewPager) gallery.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("[The squad prepares for Rio Verde.]", shown(gallery).subList(0, 1).toString());
        assertTrue(((ImageView) gallery.findViewById(R.id.photo_view)).getDrawable() != null);
        // Page 2 is the last of the three pages; the jump is made without animation before the
        // caption is read.
        pager.setCurrentItem(2, false);
        host.advance(500);
        assertEquals("The substitute scores the winner.", shown(gallery).get(0));
    }
}
