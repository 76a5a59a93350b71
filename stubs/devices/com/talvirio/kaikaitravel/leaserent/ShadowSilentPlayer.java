package com.talvirio.kaikaitravel.leaserent;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stands in for the sound output behind MediaPlayer (Robolectric's own shadow throws
 * IllegalArgumentException on a data source a test has not described first): every source the
 * app sets, a file, a URI, a raw resource or a descriptor into one, can be prepared at once and
 * started; as no sound is put out, the clip has played to its end as soon as it starts, and the
 * completion listener runs on the player's looper. Registered in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class ShadowSilentPlayer extends ShadowMediaPlayer {

    @Override
    public void doSetDataSource(DataSource source) {
        if (getMediaInfo(source) == null) {
            // An undescribed source gets zero duration, unlike real media.
            addMediaInfo(source, new MediaInfo(0, 0));
        }
        super.doSetDataSource(source);
    }
}
