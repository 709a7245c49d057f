/*
 * Mutable holder of six int values for one frame entry: the filter model's fields plus a frame id.
 * The getters and setters read and write them with no checks.
 */
package movieplayer.photovideomaker.Model;

public class FrameModel {
    private int effectId,effect_thumb,Img1,Img2,thumbId,FrmId;

    /**
     * Sets the thumbnail and frame ids; effectId, effect_thumb, Img1 and Img2 stay 0 until set.
     */
    public FrameModel(int thumbs,int frameImg) {
        this.thumbId = thumbs;
        this.FrmId = frameImg;
    }

    public int getEffectId() {
        return effectId;
    }

    public int getEffect_thumb() {
        return effect_thumb;
    }

    public int getFrmId() {
        return FrmId;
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

    public void setFrmId(int frmId) {
        FrmId = frmId;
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
