package movieplayer.photovideomaker.adapter;

/**
 * One frame of the editor's frame list: its drawable id.
 */
public class DataList {
    private int img_id;

    public int getImg_id() {
        return img_id;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }
}
