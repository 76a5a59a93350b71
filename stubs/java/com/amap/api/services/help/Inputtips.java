package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap input tips (its answers come from AMap's servers): the places in the
 * places file whose name, street or district holds the keyword, on a worker thread, answered on
 * the main looper with code 1000 (1901, invalid parameter, for an empty keyword).
 */
public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Tip> tips = new ArrayList<Tip>();
                final int code = query.keyword == null || query.keyword.length() == 0 ? 1901 : 1000;
                if (code == 1000) {
                    for (Places.Place place : Places.match(query.keyword, query.cityLimit ? query.city : null)) {
                        Tip tip = new Tip();
                        tip.setName(place.name);
                        tip.setAddress(place.street + place.number);
                        tip.setPostion(new LatLonPoint(place.latitude, place.longitude));
                        tips.add(tip);
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetInputtips(tips, code);
                        }
                    }
                });
            }
        }).start();
    }
}
