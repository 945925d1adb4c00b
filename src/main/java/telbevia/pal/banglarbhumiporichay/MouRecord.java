/*
 * Holds one Moucode row as built by DatabaseHelper.getMouzasByBlock, whose SELECT lists DCODE,
 * BCODE, MOUCODE, uni_mouname, eng_mouname, idn and mouname in this constructor's parameter order.
 */
package telbevia.pal.banglarbhumiporichay;

public class MouRecord {

    private String districtCode;
    private String blockCode;
    private String mouCode;
    private String uniMouName;
    private String engMouName;
    private String mouIdn;
    private String mouName;

    public MouRecord() {

    }

    /**
     * Changing the parameter order means changing the SELECT column list in getMouzasByBlock to
     * match, since values are passed by position.
     */
    public MouRecord(String districtCode, String blockCode, String mouCode, String uniMouName, String engMouName, String mouIdn, String mouName) {
        this.districtCode = districtCode;
        this.blockCode = blockCode;
        this.mouCode = mouCode;
        this.uniMouName = uniMouName;
        this.engMouName = engMouName;
        this.mouIdn = mouIdn;
        this.mouName = mouName;
    }
    public String getMouCode() {
        return mouCode;
    }

    public String getUniMouName() {
        return uniMouName;
    }
}
