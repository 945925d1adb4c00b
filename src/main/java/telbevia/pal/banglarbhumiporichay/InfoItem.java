/*
 * A plain mutable holder for four strings: name, plot, owner and khatian. Each has a getter and
 * setter, every field is null until it is set, and no value is checked.
 */
package telbevia.pal.banglarbhumiporichay;

public class InfoItem {
    private String name;
    private String plot;
    private String owner;
    private String khatian;

    public String getName() {
        return this.name;
    }

    public String getPlot() {
        return plot;
    }

    public String getOwner() {
        return owner;
    }

    public String getKhatian() {
        return khatian;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setKhatian(String khatian) {
        this.khatian = khatian;
    }
}
