/*
 * Maps ten set-top box notification events to codes 0 to 9, and getType maps a code received with
 * a notify message back to its constant.
 */
package tv.dalvatix.stbapi.Enum;

public enum HIG_NOTIFY_EVENT
{
	HIG_NOTIFY_EVENT_USB_PLUG(0x0),                 /**< USB设备插入 */
	HIG_NOTIFY_EVENT_USB_UNPLUG(0x1),               /**< USB设备拔出 */
	HIG_NOTIFY_EVENT_SIGNAL_LOCK(0x2),              /**< 信号锁全 */
	HIG_NOTIFY_EVENT_SIGNAL_LOST(0x3),              /**< 信号丢锁 */
	HIG_NOTIFY_EVENT_PARENTAL_RATING(0x4),          /**< 节目分级上报 */
	HIG_NOTIFY_EVENT_MATURITY(0x5),                 /**< 节目观看门限上报 */
	HIG_NOTIFY_EVENT_RECORD_START(0x6),             /**< 录制开始 */
	HIG_NOTIFY_EVENT_RECORD_STOP(0x7),              /**< 录制停止 */
	HIG_NOTIFY_EVENT_PLAY_START(0x8),               /**< 回放开始 */
	HIG_NOTIFY_EVENT_PLAY_STOP(0x9);                /**< 回放停止 */

	private int value = 0;

	public int getValue() {
		return value;
	}
	/**
	 * Each constant is a single shared instance, so changing its code affects every user and later
	 * getType lookups.
	 */
	public void setValue(int value) {
		this.value = value;
	}

	private HIG_NOTIFY_EVENT(int value) {
		this.value = value;
	}

	/**
	 * Compares each constant's stored value in declaration order. getType(2) gives
	 * HIG_NOTIFY_EVENT_SIGNAL_LOCK, and an unknown code gives null, which callers must check
	 * before use.
	 */
	public static HIG_NOTIFY_EVENT getType(int notifyEvent) {
		for (HIG_NOTIFY_EVENT higNotifyEvent: HIG_NOTIFY_EVENT.values()) {
			if (higNotifyEvent.getValue() == notifyEvent) {
				return higNotifyEvent;
			}
		}
		return null;
	}
}
