/*
 * A selected image's URI string, id, position, index and crop index, held in public fields and
 * also exposed through matching getters.
 */
package movieplayer.photovideomaker.object;

public class ImageSelect {

	public String imgUri;
	public int imgId;
	public int imgPos;
	public int indexId;
	public int cropIndex;

	public int getCropIndex() {
		return cropIndex;
	}

	public int getImgId() {
		return imgId;
	}

	public int getImgPos() {
		return imgPos;
	}

	public String getImgUri() {
		return imgUri;
	}

	public int getindexId() {
		return indexId;
	}
}
