/*
 * Pairs a HIGCMD type to listen for with a TaskCenter callback and a flag saying whether to remove
 * the entry afterwards.
 */
package tv.dalvatix.stbapi.Model;

import tv.dalvatix.stbapi.Enum.HIGCMD;
import tv.dalvatix.stbapi.implementation.TaskCenter;

public class TaskReceiverInfo {
    /**
     * 监听的CMD类型
     */
    public HIGCMD hIGCMDType;

    /**
     * 回调块
     */
    public TaskCenter.OnResponseCallbackBlock callback;

    /**
     * 回调后是否需要删除
     */
    public Boolean isRemoveWhenComplete;
}
