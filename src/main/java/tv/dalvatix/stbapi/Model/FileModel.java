/*
 * Pairs a file name with an integer fileType code.
 */
package tv.dalvatix.stbapi.Model;

public class FileModel {
    public int fileType;
    public String fileName;
}
