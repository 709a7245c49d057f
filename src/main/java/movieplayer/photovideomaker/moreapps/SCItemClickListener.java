/*
 * Callback that hands the slogan string of a tapped item to its listener.
 */
package movieplayer.photovideomaker.moreapps;

public interface SCItemClickListener {
	 public void onSCItemClick(String slogan);
}
