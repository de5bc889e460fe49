package stbbox;

/**
 * Stand-in box: the channel database (DB_SET, DB_GET).
 */
final class DatabaseCommands {

    DatabaseCommands(StandInBox box) {
    }
}
