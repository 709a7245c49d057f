/*
 * Mutable holder of five int values for one filter entry: an effect id, an effect thumbnail, two
 * image values and a thumbnail id.
 */
package movieplayer.photovideomaker.Model;

public class FilterModel {
    private int effectId,effect_thumb,Img1,Img2,thumbId;

    /**
     * Only thumbId is set here; the other four fields stay 0 until their setters are called.
     */
    public FilterModel(int thumbs) {
        this.thumbId = thumbs;
    }

    public int getEffectId() {
        return effectId;
    }

    public int getEffect_thumb() {
        return effect_thumb;
    }

    public int getImg1() {
        return Img1;
    }

    public int getImg2() {
        return Img2;
    }

    public int getThumbId() {
        return thumbId;
    }


    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public void setEffect_thumb(int effect_thumb) {
        this.effect_thumb = effect_thumb;
    }

    public void setImg1(int img1) {
        Img1 = img1;
    }

    public void setImg2(int img2) {
        Img2 = img2;
    }

    public void setThumbId(int thumbId) {
        this.thumbId = thumbId;
    }
}
