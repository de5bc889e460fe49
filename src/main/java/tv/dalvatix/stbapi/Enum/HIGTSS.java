/*
 * Four connection states, with no numeric codes attached, identified only by declaration order.
 */
package tv.dalvatix.stbapi.Enum;

public enum HIGTSS
{
    HIG_TSS_STATUS_CONNECTED,
    HIG_TSS_STATUS_CONFIRM,
    HIG_TSS_STATUS_UNDETERMINED,
    HIG_TSS_STATUS_DISCONNECTED,
}
