/*
 * Static helpers for map code: converting coordinates between the AMap map type LatLng and the
 * search type LatLonPoint, reading a whole stream into bytes, and scaling bitmaps.
 */
package com.talvirio.kaikaitravel.maputil;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ConvertUtils {
	/**
	 * Chunk size for each read in readStreamBytes; it is public and not final, so other code can
	 * change it.
	 */
	public static int BUFFER_SIZE = 2048;
	
	/**
	 * Reads in chunks until read returns -1 and returns everything collected; the stream is not
	 * closed here, so the caller keeps ownership of it.
	 */
	public static byte[] readStreamBytes(InputStream stream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[BUFFER_SIZE];
		int count = -1;
		while ((count = stream.read(buffer, 0, BUFFER_SIZE)) != -1) {
			out.write(buffer, 0, count);
		}

		return out.toByteArray();
	}
	
	public static LatLonPoint toLatLonPoint(LatLng lat) {
		return new LatLonPoint(lat.latitude, lat.longitude);
	}
	
	public static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
	
	public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> points) {
		ArrayList<LatLng> arrayList = new ArrayList<LatLng>();
		for(LatLonPoint pt : points) {
			arrayList.add(toLatLng(pt));
		}
		
		return arrayList;
	}

	/**
	 * Scales both sides by the same factor and truncates them, so a 200 x 100 bitmap with s = 0.5
	 * becomes 100 x 50; a null bitmap gives null.
	 */
	public static Bitmap scaleBitmap(Bitmap bmp, float s) {
		if(bmp == null) {
			return null;
		}
		
		return Bitmap.createScaledBitmap(
			bmp, 
			(int) (bmp.getWidth() * s), 
			(int) (bmp.getHeight() * s), 
			true);		
	}
}
