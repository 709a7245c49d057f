/*
 * Data for one album bucket: name, id, an image id and Uri, and a count.
 */
package movieplayer.photovideomaker.object;

import android.net.Uri;

public class GallaryAlbum {

	public String bucketName;
	public int imgId;
	public Uri imgUri;
	public String bucketId;
	
	public int count;
}
