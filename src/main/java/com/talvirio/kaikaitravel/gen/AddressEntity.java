/*
 * Row object for the address table managed by AddressGeDao: an optional Long id plus name, content
 * text, longitude and latitude. The DAO reads and writes it only through these getters, setters
 * and the five-argument constructor. That constructor's parameter order must match the table's
 * column order.
 */
package com.talvirio.kaikaitravel.gen;

/**
 * 地址信息
 *
 */
public class AddressEntity {

    /**
     * Null until stored. After an insert the DAO sets it to the new row id.
     */
    private Long id;

    private String addressName;

    private String addressContext;

    /**
     * A boxed Double, so a missing coordinate stays null and is stored as SQL NULL rather than 0.
     */
    private Double longitude;

    private Double latitude;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAddressContext() {
        return addressContext;
    }

    public void setAddressContext(String addressContext) {
        this.addressContext = addressContext;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public AddressEntity(String addressName, String addressContext, Double longitude,
                         Double latitude) {
        this.addressName = addressName;
        this.addressContext = addressContext;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public AddressEntity(Long id, String addressName, String addressContext, Double longitude, Double latitude) {
        this.id = id;
        this.addressName = addressName;
        this.addressContext = addressContext;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public AddressEntity() {

    }
}
