/*
 * Creates a Tracker for the given activity through the session client's tracker factory; the
 * method carries the @PerFragment annotation.
 */
package com.duanqu.qupai.tracking;

import android.app.Activity;

import com.duanqu.qupai.dagger.PerFragment;
import com.duanqu.qupai.engine.session.VideoSessionClient;

public class FragmentTrackerModule {

    @PerFragment
    public Tracker provide(VideoSessionClient client, Activity activity) {

        return client.getTrackerFactory().newInstance(activity);
    }
}
