/*
 * One gallery image: its Uri, id and position; the constructor always overwrites the -1 default.
 */
package movieplayer.photovideomaker.object;

import android.net.Uri;

public class AlbumImages {
	public Integer imgId;
	public Uri imgUri;
	public int imgPos = -1;

	public AlbumImages(Uri uri, Integer id, int pos) {
		this.imgUri = uri;
		this.imgId = id;
		this.imgPos = pos;
	}
}
