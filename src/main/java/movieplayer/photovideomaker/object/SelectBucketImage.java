/*
 * Groups a bucket id with its AlbumImages list and a count.
 */
package movieplayer.photovideomaker.object;

import java.util.ArrayList;

public class SelectBucketImage {
	public String bucketid;
	public ArrayList<AlbumImages> imgUri;
	public int count;
}
