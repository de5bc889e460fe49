package stbbox;

/**
 * Stand-in box: subtitles, audio tracks, standby and status, time, WLAN, push AV, TS source and upgrade.
 */
final class BoxCommands {

    BoxCommands(StandInBox box) {
    }
}
