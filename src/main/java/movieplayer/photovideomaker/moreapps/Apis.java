/*
 * Global static settings for the more-apps feature: service base address, ids, key, privacy and
 * more-apps strings, and a shared MoreHolder list.
 */
package movieplayer.photovideomaker.moreapps;

import java.util.ArrayList;

public class Apis {

    public static String Host = "http://apps.example/service/app_link/";
    public static String GLOB_ID = "1";
    public static String DEVICE_ID = "";
    public static String APIKEY = "YOUR_API_KEY";
    public static ArrayList<MoreHolder> apps_list = new ArrayList<>();
    public static String PRIVACY_POLICY = "";
    public static String MORE_APPS = "";
}
