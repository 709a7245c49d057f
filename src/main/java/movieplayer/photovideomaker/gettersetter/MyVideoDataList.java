package movieplayer.photovideomaker.gettersetter;

/**
 * One saved video of My Videos.
 */
public class MyVideoDataList {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
