/*
 * Pairs a track's display name with its file path; the music adapter reads both fields.
 */
package movieplayer.photovideomaker.object;

public class MusicModel {
	
	public String name;
	public String path;

	public MusicModel(String name, String path) {
		this.name = name;
		this.path = path;
	}
	
}
