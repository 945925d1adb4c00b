/*
 * Holds one Dcode row as built by DatabaseHelper.getDistricts from its first four columns; being
 * Serializable lets it be put into an Intent extra or Bundle.
 */
package telbevia.pal.banglarbhumiporichay;

import java.io.Serializable;

public class DistrictEntry implements Serializable {

    private String districtCode;
    private String districtName;
    private String districtCodeAlt;
    private String districtNameAlt;


    public DistrictEntry() {

    }

    /**
     * Columns 0 to 3 fill these parameters in order, and only the first code and name can be read
     * back.
     */
    public DistrictEntry(String districtCode,String districtName,String districtCodeAlt,String districtNameAlt) {
        this.districtCode = districtCode;
        this.districtName = districtName;
        this.districtCodeAlt = districtCodeAlt;
        this.districtNameAlt = districtNameAlt;

    }

    public String getDistrictCode() {
        return districtCode;
    }

    public String getDistrictName() {
        return districtName;
    }

}
