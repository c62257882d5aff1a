/*
 * Immutable value holding a beacon URL, UUID, instance id, title text and starting floor. All five
 * fields are final and set only by the constructor, and the getters return them unchanged.
 */
package com.melvirio.mcare.new_framework.model;

public class BeaconInformation {

    private final String beaconUrl;
    private final String beaconUuid;
    private final String instanceId;
    private final String titleText;
    private final int startFloor;

    /**
     * Arguments are stored as given, with no null checks and no range check on startFloor.
     */
    public BeaconInformation(String beaconUrl, String beaconUuid, String instanceId, String titleText, int startFloor) {
        this.beaconUrl = beaconUrl;
        this.beaconUuid = beaconUuid;
        this.instanceId = instanceId;
        this.titleText = titleText;
        this.startFloor = startFloor;
    }

    public String getBeaconUrl() {
        return beaconUrl;
    }

    public String getBeaconUuid() {
        return beaconUuid;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public int getStartFloor() {
        return startFloor;
    }

    public String getTitleText() {
        return titleText;
    }
}
