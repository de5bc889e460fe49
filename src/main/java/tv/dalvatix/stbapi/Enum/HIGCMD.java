/*
 * Lists the numeric command codes used in messages to and from the set-top box. getType maps a
 * received code back to its constant. The first 62 constants run from 0 to 61 with no gaps, ending
 * at HIG_CMD_STB_UPGRADE_SW. HIG_CMD_NUM (62) is the count of those commands. The last three
 * constants carry codes far outside that range and mark connection events rather than numbered
 * commands.
 */
package tv.dalvatix.stbapi.Enum;

public enum HIGCMD
{
    /**
     * From here to HIG_CMD_NUM, each value matches the constant's ordinal, which does not hold for
     * the three constants after it.
     */
    HIG_CMD_DB_SET(0),                      /**< 保存节目库 */
    HIG_CMD_DB_GET(1),                      /**< 获取节目库 */
    HIG_CMD_CFG_SET(2),                     /**< 修改配置 */
    HIG_CMD_CFG_GET(3),                     /**< 查询配置 */
    HIG_CMD_ZAP(4),                         /**< 切换到指定节目 */
    HIG_CMD_ZAP_SET_TS_SOURCE(5),           /**< 切换TS来源 */
    HIG_CMD_FE_TUNE(6),                     /**< 搜索TS流 */
    HIG_CMD_FE_GET_SIGNAL(7),               /**< 查询信号信息 */
    HIG_CMD_SUBT_SET_LANG(8),               /**< 切换字幕语言 */
    HIG_CMD_SUBT_GET_LANG(9),               /**< 获取当前使用的字幕语言 */
    HIG_CMD_SUBT_GET_LIST(10),              /**< 获取字幕列表 */
    HIG_CMD_AUDIO_SET_LANG(11),             /**< 切换音频语言 */
    HIG_CMD_AUDIO_GET_LANG(12),             /**< 获取当前使用的音频语言 */
    HIG_CMD_AUDIO_GET_LIST(13),             /**< 获取音频列表 */
    HIG_CMD_CAS_SET_PIN(14),                /**< 设置CA密码 */
    HIG_CMD_CAS_SET_MATURITY(15),           /**< 设置分级门限 */
    HIG_CMD_CAS_GET_INFO(16),               /**< 查询CA信息 */
    HIG_CMD_PVR_SET_PATH(17),               /**< 设置录制路径 */
    HIG_CMD_PVR_GET_REC_LIST(18),           /**< 获取录制列表 */
    HIG_CMD_PVR_GET_REC_INFO(19),           /**< 获取节目录制信息 */
    HIG_CMD_PVR_DEL_REC(20),                /**< 执行录制文件删除 */
    HIG_CMD_PVR_REC_START(21),              /**< 开启录制 */
    HIG_CMD_PVR_REC_STOP(22),               /**< 关闭录制 */
    HIG_CMD_PVR_PLAY_START(23),             /**< 开始录制文件播放 */
    HIG_CMD_PVR_PLAY_STOP(24),              /**< 停止录制文件播放 */
    HIG_CMD_PVR_PLAY_PAUSE(25),             /**< 暂停录制文件播放 */
    HIG_CMD_PVR_PLAY_RESUME(26),            /**< 恢复录制文件播放 */
    HIG_CMD_PVR_PLAY_SET_POS(27),           /**< 设置录制文件播放位置 */
    HIG_CMD_PVR_PLAY_GET_POS(28),           /**< 获取录制文件播放位置 */
    HIG_CMD_PVR_PLAY_SET_SPEED(29),         /**< 设置录制文件播放速度 */
    HIG_CMD_PVR_PLAY_GET_SPEED(30),         /**< 获取录制文件播放速度 */
    HIG_CMD_PVR_SET_BOOK_LIST(31),          /**< 设置定时录制列表 */
    HIG_CMD_PVR_GET_BOOK_LIST(32),          /**< 获取定时录制列表 */
    HIG_CMD_MEDIA_PLAY_START(33),           /**< 开始多媒体播放 */
    HIG_CMD_MEDIA_PLAY_STOP(34),            /**< 停止多媒体播放 */
    HIG_CMD_MEDIA_PLAY_PAUSE(35),           /**< 暂停多媒体播放 */
    HIG_CMD_MEDIA_PLAY_RESUME(36),          /**< 恢复多媒体播放 */
    HIG_CMD_MEDIA_PLAY_SET_POS(37),         /**< 设置多媒体播放位置 */
    HIG_CMD_MEDIA_PLAY_GET_POS(38),         /**< 获取多媒体播放位置 */
    HIG_CMD_MEDIA_PLAY_SET_SPEED(39),       /**< 设置多媒体播放速度 */
    HIG_CMD_MEDIA_PLAY_GET_SPEED(40),       /**< 获取多媒体播放速度 */
    HIG_CMD_MEDIA_PLAY_SET_AUDIO(41),       /**< 设置多媒体播放音频流 */
    HIG_CMD_MEDIA_PLAY_GET_AUDIO(42),       /**< 获取多媒体播放音频流 */
    HIG_CMD_MEDIA_GET_INFO(43),             /**< 获取多媒体信息 */
    HIG_CMD_MEDIA_DL_START(44),             /**< 开始下载多媒体 */
    HIG_CMD_MEDIA_DL_STOP(45),              /**< 停止下载多媒体 */
    HIG_CMD_MEDIA_DL_GET_PROGRESS(46),      /**< 获取下载进度 */
    HIG_CMD_USB_GET_DISKS(47),              /**< 获取挂载的磁盘 */
    HIG_CMD_USB_READ_DIR(48),               /**< 读取磁盘内容 */
    HIG_CMD_USB_FORMAT(49),                 /**< 磁盘格式化 */
    HIG_CMD_USB_MKDIR(50),                  /**< 创建目录 */
    HIG_CMD_USB_COPY(51),                   /**< 拷贝磁盘 */
    HIG_CMD_USB_REMOVE(52),                 /**< 删除磁盘 */
    HIG_CMD_USB_RENAME(53),                 /**< 磁盘重命名 */
    HIG_CMD_STB_NOTIFY(54),                 /**< 消息通知[各种事件] */
    HIG_CMD_STB_STANDBY(55),                /**< 待机 */
    HIG_CMD_STB_HEARTBEAT(56),              /**< 心跳，通知已连接 */
    HIG_CMD_STB_GET_STATUS(57),             /**< 获取状态包括已连接,待机,录像,回看等状态 */
    HIG_CMD_STB_SET_TIME(58),               /**< 设置系统时间 */
    HIG_CMD_STB_SET_WLAN(59),               /**< 无线通信 */
    HIG_CMD_STB_SET_PUSH_AV(60),            /**< 推送播放流 */
    HIG_CMD_STB_UPGRADE_SW(61),             /**< 远程升级 */
    /**
     * HIG_CMD_NUM equals the number of command constants above it, so a code is one of those
     * commands only when it is at least 0 and less than 62.
     */
    HIG_CMD_NUM(62),                        /**< 最大命令数 */

    /**
     * These codes lie outside 0 to 62, so they can never clash with a numbered command. getType
     * still finds them, because it compares stored values, not ordinals.
     */
    HIG_CMD_CONNECT(-524114810),
    HIG_CMD_CONNECT_LOST(1749691406),       /**< 断开连接回调 */

    HIG_CMD_SOCKET_DISCONNECT(1749691407);


    /**
     * Set once by the constructor and read by getType. It must stay unique per constant, or
     * getType returns only the first match in declaration order.
     */
    private int value = 0;

    private HIGCMD(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in declaration order and compares each stored code, because ordinal() stops
     * matching the code after HIG_CMD_NUM. For example, getType(4) gives HIG_CMD_ZAP and
     * getType(100) gives null, so callers must handle null for unknown codes.
     */
    public static HIGCMD getType(int cmd) {
        for (HIGCMD higcmd: HIGCMD.values()) {
            if (higcmd.getValue() == cmd) {
                return higcmd;
            }
        }
        return null;
    }
}
