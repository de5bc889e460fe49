package stbbox;

/**
 * Stand-in box: the channel database (DB_SET, DB_GET).
 */
final class DatabaseCommands {

    DatabaseCommands(StandInBox box) {
    }

    /** The name of the stored service with this channel number, or null. */
    String serviceName(int lcn) {
        return null;
    }
}
