/*
 * Holds an integer infoType alongside movie and music detail objects.
 */
package tv.dalvatix.stbapi.Model;

public class MediaInfoModel {
    public int infoType;
    public MediaMovieModel movie;
    public MediaMusicModel music;
}
