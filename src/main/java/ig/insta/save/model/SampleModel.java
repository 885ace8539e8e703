/*
 * Plain holder of two fields that are set once and only read afterwards. It defines no equals, so
 * lists and selections compare instances.
 */
package ig.insta.save.model;

/**
 * One saved file of the album: its absolute path and its file name.
 */
public class SampleModel {

    private String dataPath;
    private String name;

    public SampleModel(String dataPath, String name) {
        this.dataPath = dataPath;
        this.name = name;
    }

    public String getDataPath() {
        return dataPath;
    }

    public String getName() {
        return name;
    }
}
