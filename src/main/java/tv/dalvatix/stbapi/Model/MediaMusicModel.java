/*
 * Holds a music track's title, artist, album and year as strings, with an integer duration.
 */
package tv.dalvatix.stbapi.Model;

public class MediaMusicModel {
    public String title;
    public String artist;
    public String album;
    public String year;
    public int duration;
}
