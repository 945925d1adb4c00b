/*
 * Holds one BCODE row as built by DatabaseHelper.getBlocksByDistrict, which passes the row's first
 * five columns by position.
 */
package telbevia.pal.banglarbhumiporichay;

public class BlockEntry {

    private String blockCode;
    private String districtCode;
    private String blockName;
    private String mouzaCode;
    private String khatianCode;

    public BlockEntry() {

    }

    /**
     * The district code comes before the block code here, unlike the field order, to match columns
     * 0 and 1 of BCODE.
     */
    public BlockEntry(String districtCode,String blockCode, String blockName,String mouzaCode,String khatianCode) {
        this.blockName = blockName;
        this.mouzaCode = mouzaCode;
        this.districtCode = districtCode;
        this.blockCode = blockCode;
        this.khatianCode = khatianCode;

    }

    public String getDistrictCode() {
        return districtCode;
    }

    public String getBlockCode() {
        return blockCode;
    }

    public String getBlockName() {
        return blockName;
    }
}
