/*
 * Checks, with no setup of its own, that the MyApllication object Robolectric creates from the
 * manifest has run onCreate: the remote manager, broadcast receiver, placeholder cover, colour
 * bitmap, phone name, stored client id and default settings are all in place.
 */
package com.developer.nicol.spotywidg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host creates MyApllication from the manifest and its onCreate sets the app up. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void onCreateSetsDefaultsPhoneNamePlaceholderCoverAndRemoteManager() {
        assertNotNull(MyApllication.getSpotifyAppRemoteManager());
        assertNotNull(MyApllication.getSpotifyBroadcastReceiver());
        // The placeholder cover is decoded from the coverbasewhite bitmap.
        assertTrue(MyApllication.getCurrCover().getWidth() > 0);
        assertNotNull(MyApllication.getBitmapColor());
        assertFalse(MyApllication.getNameSmartphone().isEmpty());
        // The getter must match the value stored under "clientId" in the "clientId" preferences
        // file, which shows that onCreate wrote it there.
        SharedPreferences clientId = MyApllication.getContext()
                .getSharedPreferences("clientId", Context.MODE_PRIVATE);
        assertEquals(MyApllication.getClientId(), clientId.getString("clientId", null));
        // A fresh install starts with the light theme and with playlists shown.
        assertEquals(MyApllication.MyTheme.LIGHT, MyApllication.getMyTheme());
        assertTrue(MyApllication.getShowPlaylist());
    }
}
