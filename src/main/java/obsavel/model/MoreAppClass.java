package obsavel.model;

/** One app of the more-apps list: its image url ("name") and its store id ("url"). */
public class MoreAppClass {

    public String app_name;
    public String app_pkg;
}
