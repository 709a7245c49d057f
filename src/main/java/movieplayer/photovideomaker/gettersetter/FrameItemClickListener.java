package movieplayer.photovideomaker.gettersetter;

/**
 * Callback for a tap on a frame item, passing its position.
 */
public interface FrameItemClickListener {
	 public void onframeItemClick(int position);
}
