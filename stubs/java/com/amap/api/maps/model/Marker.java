package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an AMap marker. It copies its options when added (callers reuse one options
 * object), and the map's list of markers is its place on the map.
 */
public final class Marker {
    private final List<Marker> map;
    private LatLng position;
    private BitmapDescriptor icon;
    private final String title;
    private final String snippet;
    private boolean visible;
    private final float anchorU;
    private final float anchorV;
    private Object object;
    private Animation animation;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        icon = options.icon;
        title = options.title;
        snippet = options.snippet;
        visible = options.visible;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
        if (icon != null) {
            icons.add(icon);
        }
        return icons;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    // Drawn last, so it is on top and gets taps first.
    public void setToTop() {
        if (map.remove(this)) {
            map.add(this);
        }
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * Plays nothing in this stub: it only reports whether an animation was set, while an AMap
     * marker starts running the animation given to setAnimation.
     */
    public boolean startAnimation() {
        return animation != null;
    }

    public void remove() {
        map.remove(this);
    }
}
