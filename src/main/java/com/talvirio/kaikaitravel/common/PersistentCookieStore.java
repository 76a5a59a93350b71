/*
 * Keeps cookies in an in-memory JDK store and mirrors each one into a private preference file, so
 * the constructor can reload them on the next start. Each saved entry is keyed by domain (or host)
 * plus the cookie name. It holds four newline-separated parts: origin, name, value and domain.
 * Only those parts survive a restart: the path is reset to "/", and expiry and other flags are not
 * stored.
 */
package com.talvirio.kaikaitravel.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * A cookie store that outlives the process: cookies are held in memory and copied to a preference
 * file, from which the next start reads them back.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String PREFS = "CookiePrefsFile";

    private final CookieStore store = new CookieManager().getCookieStore();
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String[] parts = String.valueOf(entry.getValue()).split("\n", 4);
            if (parts.length < 4) {
                continue;
            }
            HttpCookie cookie = new HttpCookie(parts[1], parts[2]);
            cookie.setDomain(parts[3].isEmpty() ? null : parts[3]);
            cookie.setPath("/");
            store.add(URI.create(parts[0]), cookie);
        }
    }

    private static String key(URI uri, HttpCookie cookie) {
        return (cookie.getDomain() != null ? cookie.getDomain() : uri.getHost()) + "|" + cookie.getName();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        // An expired cookie, such as one with max-age 0, deletes its saved entry instead of being
        // written. That way a server clearing a cookie also clears it on disk.
        if (cookie.hasExpired()) {
            prefs.edit().remove(key(uri, cookie)).apply();
            return;
        }
        String domain = cookie.getDomain() == null ? "" : cookie.getDomain();
        prefs.edit().putString(key(uri, cookie), uri.getScheme() + "://" + uri.getHost() + "\n"
                + cookie.getName() + "\n" + cookie.getValue() + "\n" + domain).apply();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        prefs.edit().remove(key(uri, cookie)).apply();
        return store.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        prefs.edit().clear().apply();
        return store.removeAll();
    }
}
