package digital.caller.id.location.development.studio.Utils;

/**
 * One row of the operator table: who runs a number series or area code, where, the index of its
 * icon in the screens' icon tables, and the coordinates the map marker uses.
 */
public class OperatorInfo {

    private final String operatorName;
    private final String stateName;
    /**
     * Index into the screens' icon tables. No range check is made here.
     */
    private final int iconIndex;
    private final String latitude;
    private final String longitude;

    /**
     * All fields are final and set only here, so an instance never changes after construction.
     */
    public OperatorInfo(String operatorName, String stateName, int iconIndex, String latitude, String longitude) {
        this.operatorName = operatorName;
        this.stateName = stateName;
        this.iconIndex = iconIndex;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getStateName() {
        return stateName;
    }

    public int getIconIndex() {
        return iconIndex;
    }

    /** Decimal degrees as text; the map screen parses it with Double.parseDouble. */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
