package obsavel.movieeditor.videomaker.utils;

/** Ad settings read by the screens before they ask the ad service for a banner or a full screen. */
public class Constants {

    public static final boolean ADS_STATUS = true;
    public static final String ADS_TYPE = "admob";
    public static final String HASH_ID = "";
    public static final String ADS_FACEBOOK_BANNER_ID = "";
    public static final String ADS_FACEBOOK_INTER_ID = "";
}
