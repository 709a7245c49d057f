package movieplayer.photovideomaker.moreapps;

/**
 * One entry of Apis.apps_list.
 */
public class MoreHolder {
}
