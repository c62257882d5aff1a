/*
 * Holds one place's code, latitude, longitude and radius as public, non-final fields that any
 * holder may change.
 */
package app.hospital;

public class HospitalInfo {
    public String code;
    public double latitude;
    public double longitude;
    public double radius;

    public HospitalInfo(String code, double latitude, double longitude, double radius) {
        this.code = code;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }
}
