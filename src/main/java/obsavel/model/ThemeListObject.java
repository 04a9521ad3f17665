package obsavel.model;

/** One theme overlay: its file:// url and its file name. */
public class ThemeListObject {

    public String themeUrl;
    public String themeName;
}
