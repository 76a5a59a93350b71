package com.talvirio.kaikaitravel.leaserent.bo;

public class PositionEntity{
	
	public double latitue;
	public double longitude;
	public String address;
	public String city;
	public PositionEntity() {
		
	}
	/**
	 * The city argument is accepted but never stored, so city stays null after this constructor.
	 */
	public PositionEntity(double latitue,double longitude,String address,String city) {
		this.latitue = latitue;
		this.longitude = longitude;
		this.address   = address;
	}
}
