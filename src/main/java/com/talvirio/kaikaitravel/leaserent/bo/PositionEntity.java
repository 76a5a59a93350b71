/*
 * Holds a location as public fields: latitue and longitude as doubles plus address and city text,
 * set directly or through the four-argument constructor.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

public class PositionEntity{
	
	public double latitue;
	public double longitude;
	public String address;
	public String city;
	public PositionEntity() {
		
	}
	/**
	 * Stores the given coordinates, address and city.
	 */
	public PositionEntity(double latitue,double longitude,String address,String city) {
		this.latitue = latitue;
		this.longitude = longitude;
		this.address   = address;
		this.city = city;
	}
}
