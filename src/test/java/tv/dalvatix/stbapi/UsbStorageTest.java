/*
 * Exercises the USB commands against a real folder that the box shows at /mnt/usb/sda1: files
 * written into box.usbRoot appear under that path. The first test lists the disk and reads folders
 * through both the model and JSON overloads. The second makes, copies, renames and removes
 * entries, checks the refusals, then formats the partition twice and expects the folder to end up
 * empty.
 */
package tv.dalvatix.stbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Test;

import tv.dalvatix.stbapi.Model.DiskModel;
import tv.dalvatix.stbapi.Model.FileModel;
import tv.dalvatix.stbapi.Model.PartitonModel;

public class UsbStorageTest extends BoxTest {

    /**
     * The mount point that the box reports for its only partition, and the prefix of every box
     * path used here.
     */
    private static final String MOUNT = "/mnt/usb/sda1";

    /**
     * The lambda parameter type is written out as ArrayList so that it matches the callback
     * receiving the file models.
     */
    private ArrayList readDir(String path) {
        AtomicReference<ArrayList> files = new AtomicReference<>();
        api.hIG_ReadUSBDir(path, (ArrayList list) -> files.set(list));
        return await(files);
    }

    /**
     * Writes each entry as its type digit followed by its name, space-separated, for example
     * "0Music 1clip.ts" for a folder and a file. An empty folder gives "".
     */
    private static String names(ArrayList files) {
        StringBuilder names = new StringBuilder();
        for (Object file : files) {
            names.append(((FileModel) file).fileType).append(((FileModel) file).fileName).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void listsTheDiskAndReadsAFolder() throws Exception {
        new File(box.usbRoot, "Music").mkdir();
        Files.write(new File(box.usbRoot, "clip.ts").toPath(), new byte[4096]);
        new File(box.usbRoot, ".hidden").createNewFile();
        connect("phone-usb");

        AtomicReference<ArrayList> disks = new AtomicReference<>();
        api.hIG_GetUSBDisks((ArrayList list) -> disks.set(list));
        assertEquals(1, await(disks).size());
        PartitonModel partition = ((DiskModel) disks.get().get(0)).getPartitionArr().get(0);
        assertEquals(MOUNT, partition.partitionMountPoint);
        assertEquals("/dev/sda1", partition.partitionDeviceName);
        // Sizes are compared in MiB: the byte count shifted right by 20, so 2^30 bytes gives 1024.
        assertEquals(box.usbRoot.getTotalSpace() >> 20, partition.partitionTotalSize);
        assertEquals(MOUNT, new JSONArray(json(api::hIG_GetUSBDisks)).getJSONObject(0).getJSONArray("partitionArr")
                .getJSONObject(0).getString("partitionMountPoint"));

        assertEquals("0Music 1clip.ts", names(readDir(MOUNT)));
        // The JSON form of the request names the folder under the key dir_path.
        JSONArray files = new JSONArray(json(cb -> api.hIG_ReadUSBDir("{\"dir_path\":\"" + MOUNT + "\"}", cb)));
        assertEquals(2, files.length());
        assertEquals("clip.ts", files.getJSONObject(1).getString("fileName"));
        // A folder that exists but holds nothing reads as an empty list, not as an error.
        assertTrue(readDir(MOUNT + "/Music").isEmpty());
    }

    @Test
    public void makesCopiesRenamesRemovesAndFormats() throws Exception {
        Files.write(new File(box.usbRoot, "a.txt").toPath(), "abc".getBytes());
        connect("phone-usb");
        String ok = "{\"return\":\"1\"}";
        // The plain overloads report success as "ok", while the JSON overloads return
        // {"return":"1"}.
        assertEquals("ok", done(cb -> api.hIG_USBMakeDirectory(MOUNT + "/Films", cb)));
        assertEquals(ok, json(cb -> api.hIG_USBMakeDirectory("{\"path\":\"" + MOUNT + "/Films/Old\"}", cb)));
        assertEquals("ok", done(cb -> api.hIG_USBCopy(MOUNT + "/a.txt", MOUNT + "/Films", cb)));
        assertEquals(ok, json(cb -> api.hIG_USBCopy("{\"source_path\":\"" + MOUNT + "/a.txt\",\"destination_path\":\""
                + MOUNT + "/b.txt\"}", cb)));
        assertEquals("ok", done(cb -> api.hIG_USBRename(MOUNT + "/b.txt", MOUNT + "/c.txt", cb)));
        // newPath is a bare name, and it renames Old in place within Films, as the listing "0New
        // 1a.txt" shows.
        assertEquals(ok, json(cb -> api.hIG_USBRename("{\"oldPath\":\"" + MOUNT + "/Films/Old\",\"newPath\":\"New\"}", cb)));
        assertEquals("0New 1a.txt", names(readDir(MOUNT + "/Films")));
        // The rename target keeps the copied bytes, so the copy and the rename both carried the
        // content through.
        assertEquals("abc", new String(Files.readAllBytes(new File(box.usbRoot, "c.txt").toPath())));
        assertEquals("ok", done(cb -> api.hIG_USBRemove(MOUNT + "/Films/a.txt", cb)));
        // Films still holds the folder New here, so this removal deletes a non-empty folder with
        // everything in it.
        assertEquals(ok, json(cb -> api.hIG_USBRemove("{\"path\":\"" + MOUNT + "/Films\"}", cb)));
        assertEquals("1a.txt 1c.txt", names(readDir(MOUNT)));

        // what the box refuses: a path that is not there, one that is, one off the partition
        assertEquals("00000001", done(cb -> api.hIG_USBRemove(MOUNT + "/Films", cb)));
        assertEquals("{\"return\":\"00000001\"}", json(cb -> api.hIG_USBMakeDirectory("{\"path\":\"" + MOUNT + "\"}", cb)));
        assertEquals("00000001", done(cb -> api.hIG_USBCopy(MOUNT + "/a.txt", MOUNT + "/../../x", cb)));

        AtomicReference<ArrayList> disks = new AtomicReference<>();
        api.hIG_GetUSBDisks((ArrayList list) -> disks.set(list));
        // The partition to format is taken from the disk list, so its fields are the ones the box
        // itself reported.
        PartitonModel partition = ((DiskModel) await(disks).get(0)).getPartitionArr().get(0);
        assertEquals("ok", done(cb -> api.hIG_SetUSBFormatPartition(partition, cb)));
        assertTrue(readDir(MOUNT).isEmpty());
        new File(box.usbRoot, "d").mkdir();
        assertEquals(ok, json(cb -> api.hIG_SetUSBFormatPartition("{\"fileSystemType\":1,\"partitionTotalSize\":1,"
                + "\"partitionFreeSize\":1,\"partitionDeviceName\":\"/dev/sda1\",\"partitionLabel\":\"STANDIN\","
                + "\"partitionMountPoint\":\"" + MOUNT + "\"}", cb)));
        assertEquals(0, box.usbRoot.list().length);
    }
}
