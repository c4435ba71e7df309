/*
 * Position sync request with cmd 1004003; SetSyncPositionParam adds location fields under the key
 * names declared as constants.
 */
package cn.peldarel.adk.base.message;

public class SyncPositionRequestMessage extends BBBaseHttpMessage {
    public static final String POSITION = "position";
    public static final String POS_TYPE = "coordType";
    public static final String POS_LO = "longitude";
    public static final String POS_LA = "latitude";
    public static final String POS_POI = "poi";
    public static final String POS_AVA = "available";

    public SyncPositionRequestMessage() {
        super(1004003);
    }

    /**
     * Null or empty position, longitude and latitude are left out, and poi=1 is added only when
     * hasPoi is true, while available=1 and coordType are added on every call.
     */
    public void SetSyncPositionParam(String position, String lon, String lat, int type, boolean hasPoi) {
        if (position != null && position.length() > 0) {
            addParam(POSITION, position);
        }
        if (lon != null && lon.length() > 0) {
            addParam(POS_LO, lon);
        }
        if (lat != null && lat.length() > 0) {
            addParam(POS_LA, lat);

        }
        if (hasPoi) {
            addParam(POS_POI, 1);
        }
        addParam(POS_AVA, 1);
        addParam(POS_TYPE, type);
    }
}
