/*
 * Exercises the content provider directly through the resolver. Before every test, three season
 * clubs and two matches of competition "1" are inserted through the base URIs. The tests then read
 * them back in two ways: through the match entity, which carries both clubs' names, and through
 * the search URI, whose result narrows to matches of favourite clubs once favourite mode is on.
 */
package com.htc.uefa.api.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.htc.uefa.host.Host;
import com.htc.uefa.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UefaProviderTest {
    private ContentResolver resolver;

    @Before
    public void storeTwoMatches() {
        // Constructed only for its side effects; the instance is not kept.
        new Host(null);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        insertClub(52, "Barcelona");
        insertClub(1234, "Juventus");
        insertClub(77, "Porto");
        // Club 1234 is the away side in both matches, so only the home club (52 or 77) tells them
        // apart in the favourite test.
        insertMatch(2015001, 52, 1234);
        insertMatch(2015002, 77, 1234);
    }

    private void insertClub(int id, String name) {
        ContentValues values = new ContentValues();
        values.put(UefaContract.SeasonClubs._ID, id);
        values.put(UefaContract.SeasonClubs.WEB_NAME, name);
        resolver.insert(UefaContract.SeasonClubs.CONTENT_URI_BASE, values);
    }

    private void insertMatch(int id, int home, int away) {
        ContentValues values = new ContentValues();
        values.put(UefaContract.Matches._ID, id);
        values.put(UefaContract.Matches.COMPETION_ID, "1");
        values.put(UefaContract.Matches.TEAM_HOME, home);
        values.put(UefaContract.Matches.TEAM_AWAY, away);
        // Every inserted match gets competition "1", the competition the search URI asks for, and
        // status 1.
        values.put(UefaContract.Matches.STATUS, 1);
        resolver.insert(UefaContract.Matches.CONTENT_URI_BASE, values);
    }

    @Test
    public void matchEntityJoinsBothClubs() {
        // The selection picks the match by _id; the entity row then carries the names looked up
        // from the stored ids 52 and 1234 under team_home_name and team_away_name.
        Cursor cursor = resolver.query(UefaContract.MatchesEntity.CONTENT_URI, null, "_id = ?",
                new String[] { "2015001" }, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Barcelona", cursor.getString(cursor.getColumnIndexOrThrow("team_home_name")));
        assertEquals("Juventus", cursor.getString(cursor.getColumnIndexOrThrow("team_away_name")));
    }

    @Test
    public void favoriteModeKeepsOnlyFavoriteClubsMatches() {
        ContentValues favorite = new ContentValues();
        favorite.put(UefaContract.Favorites.FAVORITE, 77);
        // Marks club 77 as a favourite; while favourite mode is still off, the first search below
        // returns both matches.
        resolver.insert(UefaContract.Favorites.CONTENT_URI, favorite);
        Uri search = UefaContract.MatchesEntity.CONTENT_SEARCH_URI.buildUpon()
                .appendQueryParameter("competition", "1").build();

        assertEquals(2, resolver.query(search, null, null, null, null).getCount());
        AppPreferences.setFavoriteMode(RuntimeEnvironment.getApplication(), true);
        // Same URI after favourite mode is switched on: only 2015002, whose home club 77 is the
        // favourite, is left, and 2015001 (52 against 1234) drops out.
        Cursor cursor = resolver.query(search, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Porto", cursor.getString(cursor.getColumnIndexOrThrow("team_home_name")));
    }
}
