package stbbox;

/**
 * Stand-in box: USB storage, recording (PVR), bookings and the box's event notices.
 */
final class StorageCommands {

    StorageCommands(StandInBox box) {
    }
}
