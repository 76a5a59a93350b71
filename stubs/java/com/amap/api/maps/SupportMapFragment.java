package com.amap.api.maps;

import android.support.v4.app.Fragment;

/**
 * Stand-in for the AMap map fragment; the app only declares a field of this type.
 */
public class SupportMapFragment extends Fragment {
}
