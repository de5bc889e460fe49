/*
 * Three send states, with no numeric codes attached, identified only by declaration order.
 */
package tv.dalvatix.stbapi.Enum;

public enum HIGSS
{
    HIG_SEND_STATUS_NONE,
    HIG_SEND_STATUS_SENT,
    HIG_SEND_STATUS_RECEIVERED,
}
