/*
 * Two-value marker telling apart user-side and server-side socket offline causes.
 */
package tv.dalvatix.stbapi.Enum;

public enum HIGOFL
{
    SOCKET_OFFLINE_USER,
    SOCKET_OFFLINE_SERVER,
}
