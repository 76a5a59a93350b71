package com.talvirio.kaikaitravel.bo;

/**
 * A city or a district marker of the home map, filled by Gson. type is set after parsing:
 * "C" for a city, "A" for an area.
 */
public class CityAreaBo extends Entity {
    private String name;
    private double gdLatitude;
    private double gdLongitude;
    private String type;

    public String getName() {
        return name;
    }

    public double getGdLatitude() {
        return gdLatitude;
    }

    public double getGdLongitude() {
        return gdLongitude;
    }

    public String getType() {
        return type;
    }

    /**
     * type is not part of the parsed JSON. It stays null until the caller sets "C" or "A".
     */
    public void setType(String type) {
        this.type = type;
    }
}
