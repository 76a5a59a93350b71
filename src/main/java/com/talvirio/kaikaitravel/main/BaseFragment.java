/*
 * Fragment base that stays registered on the default EventBus from onCreate to onDestroy, with an
 * empty main-thread Entity handler subclasses can override.
 */
package com.talvirio.kaikaitravel.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talvirio.kaikaitravel.bo.Entity;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(Entity event) {
    }
}
