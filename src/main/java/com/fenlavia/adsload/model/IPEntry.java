package com.fenlavia.adsload.model;

/**
 * Location answer of an IP lookup, read with Gson. Only the fields used for the consent rules are
 * kept; Gson skips the other JSON members.
 */
public class IPEntry {

    private String countryCode;
    private String regionName;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
