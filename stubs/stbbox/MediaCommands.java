package stbbox;

/**
 * Stand-in box: media playback, media information and downloads.
 */
final class MediaCommands {

    MediaCommands(StandInBox box) {
    }
}
