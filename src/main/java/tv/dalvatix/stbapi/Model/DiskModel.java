/*
 * Holds one disk's sizes and its partitions; with no JSON parser here, callers fill the fields and
 * the partition list directly.
 */
package tv.dalvatix.stbapi.Model;

import java.util.ArrayList;

public class DiskModel {
    public int diskID;
    public long diskTotalSize;
    public long diskFreeSize;
    public int partitionListSize;

    public ArrayList<PartitonModel> partitionArr;

    /**
     * Created lazily, so after setPartitionArr(null) the next call returns a fresh empty list.
     */
    public ArrayList<PartitonModel> getPartitionArr() {
        if(partitionArr == null) {
            partitionArr = new ArrayList<>();
        }
        return partitionArr;
    }

    public void setPartitionArr(ArrayList<PartitonModel> partitionArr) {
        this.partitionArr = partitionArr;
    }
}
