/*
 * Holds a movie's duration, video size and codec, plus AudioModel tracks in a list that
 * getAudioArr creates empty on first use.
 */
package tv.dalvatix.stbapi.Model;

import java.util.ArrayList;

public class MediaMovieModel {
    public int duration;
    public int videoWidth;
    public int videoHeight;
    public int videoCodec;

    public ArrayList<AudioModel> audioArr;

    public ArrayList<AudioModel> getAudioArr() {
        if(audioArr == null) {
            audioArr = new ArrayList<>();
        }
        return audioArr;
    }
}
