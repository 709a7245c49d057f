package movieplayer.photovideomaker.gettersetter;

/**
 * Callback for a tap on a frame item, passing its drawable id.
 */
public interface FrameItemClickListener {
	 public void onframeItemClick(int frameId);
}
