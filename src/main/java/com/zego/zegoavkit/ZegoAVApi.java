/*
 * Exposes a native audio/video engine as a process-wide singleton. Almost every method forwards to
 * the ZegoAVKitJNI handle, and enum arguments are turned into their integer codes first. initSDK
 * stores the Context, and getInChatRoom later uses it to report the current network type, so
 * initSDK has to come first or the type sent is unknown (32). The private setLogLevel picks one of
 * three rotating log files of 3 MB each and passes that path and the level to the native side.
 * sendBroadcastCustomMsgInChatRoom flattens a map of SYNC_COUNT_n integers and an optional byte
 * payload into arrays for the native call.
 */
package com.zego.zegoavkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;

import com.zego.zegoavkit.callback.ZegoAVReplayListCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ZegoAVApi {

    // log级别
    public static final int LOG_LEVEL_GRIEVOUS = 0;
    /**
     * The levels run from 0 (grievous) to 4 (debug). Callers pass them to setLogLevel, which
     * forwards them unchanged unless m_nLogLevelFromConfig holds an override.
     */
    public static final int LOG_LEVEL_ERROR = 1;
    public static final int LOG_LEVEL_WARNING = 2;
    public static final int LOG_LEVEL_GENERIC = 3;
    public static final int LOG_LEVEL_DEBUG = 4;

    // 结束推流返回的推流信息字段
    public static final String kZegoPublishStreamIDKey = "streamID";
    /**
     * These are the keys of the map built by getCurrentPublishInfo: streamID maps to a Long, while
     * playURL and streamAlias map to Strings.
     */
    public static final String kZegoPublishStreamURLKey = "playURL";
    public static final String kZegoPublishStreamAliasKey = "streamAlias";


    /**
     * Uses the app's package name as the log subdirectory name, so each app logs into its own
     * folder. The context must be non-null.
     */
    public void setLogLevel(Context context, int nLogLevel, String strLogDir) {
        setLogLevel(context.getPackageName(), nLogLevel, strLogDir);
    }

    /**
     * The constructor is public, so instances other than the shared one can exist. Each one takes
     * its handle from ZegoAVKitJNI.getInstance() when its fields are initialised.
     */
    public ZegoAVApi() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances. It relies on
     * _sharedInstance being volatile.
     */
    public static ZegoAVApi getAPI() {
        if (null == _sharedInstance) {
            synchronized (ZegoAVApi.class) {
                if(null == _sharedInstance){
                    _sharedInstance = new ZegoAVApi();
                }
            }
        }
        return _sharedInstance;
    }

    /**
     * Only drops the shared reference; it does not call unInitSDK, so native teardown is a
     * separate step. The next getAPI builds a new instance whose _context is null again.
     */
    public static void releaseAPI() {
        if (null != _sharedInstance) {
            synchronized (ZegoAVApi.class) {
                if(null != _sharedInstance){
                    _sharedInstance = null;
                }
            }
        }
    }

    /**
     * Every public method goes through this handle; it is fixed when the instance is constructed.
     */
    private ZegoAVKitJNI _avKitJNI = ZegoAVKitJNI.getInstance();
    /**
     * Stays null until initSDK, and while it is null GetNetType returns NETTYPE_UNKNOWN.
     */
    private Context _context = null;


    //////////////////////////////////////////////////////////////////////////////
    // 通用模块
    ///////////////////////////////////////////////////////////////////////////////
    // 初始化
    public int  initSDK(int num, byte[] sign, Context context) {
        // The context is stored before native init so that later network-type lookups work even if
        // init reports an error code.
        _context = context;
        return _avKitJNI.initAVKit(num, sign, context);
    }

    // 反初始化
    public int unInitSDK() {
        return _avKitJNI.unInitAVKit();
    }

    // 设置聊天室回调类
    public void setChatRoomCallback(ZegoAVChatRoomCallback chatRoomCallback) {
        _avKitJNI.setChatRoomCallback(chatRoomCallback);
    }

    // 设置直播列表回调接口
    public void setShowListCallback(com.zego.zegoavkit.callback.ZegoAVShowListCallback showListCallback) {
        _avKitJNI.setShowListCallback(showListCallback);
    }

    // 设置录播列表回调接口
    public void setReplayListCallback(ZegoAVReplayListCallback replayListCallback) {
        _avKitJNI.setReplayListCallback(replayListCallback);
    }

    // 设置视频帧回调接口
    public void setVideoCallback(ZegoAVVideoCallback videoCallback) {
        _avKitJNI.setVideoCallback(videoCallback);
    }

    // 设置远端拉流view
    public int setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex zegoRemoteViewIndex, View view) {
        // Passes the enum's code, 0 for First and 1 for Second, as the native view index.
        return _avKitJNI.setRemoteView(zegoRemoteViewIndex.code, view);
    }

    // 设置远端拉流view模式
    public int setRemoteViewMode(ZegoAVKitCommon.ZegoRemoteViewIndex zegoRemoteViewIndex, ZegoAVKitCommon.ZegoVideoViewMode zegoVideoViewMode) {
        return _avKitJNI.setRemoteViewMode(zegoRemoteViewIndex.code, zegoVideoViewMode.code);
    }

    // 设置本地推流view
    public int setLocalView(View view){return _avKitJNI.setLocalView(view);}

    // 设置本地推流view模式
    public int setLocalViewMode(ZegoAVKitCommon.ZegoVideoViewMode zegoVideoViewMode)
    {
        // Passes 0, 1 or 2 for fit, fill or stretch.
        return _avKitJNI.setLocalViewMode(zegoVideoViewMode.code);
    }

    // 设置音视频采集、编码参数
    public int setAVConfig(ZegoAvConfig zegoAvConfig) {
        // Applies the settings as three separate native calls whose results are ignored, so this
        // method always returns 0 even if one of them fails.
        _avKitJNI.setVideoFPS(zegoAvConfig.getVideoFPS());
        _avKitJNI.setVideoBitrate(zegoAvConfig.getVideoBitrate());
        _avKitJNI.setVideoResolution(zegoAvConfig.getVideoWidth(), zegoAvConfig.getVideoHeight());
        return 0;
    }


    //////////////////////////////////////////////////////////////////////////////
    // 推流相关模块
    ///////////////////////////////////////////////////////////////////////////////
    // 开始预览
    public int startPreview() { return _avKitJNI.startPreview(); }

    // 停止预览
    public int stopPreview() { return _avKitJNI.stopPreview(); }

    public int setCaptureRotation(ZegoAVKitCommon.ZegoCameraCaptureRotation zegoCameraCaptureRotation)
    {
        // The code is the rotation in degrees: 0, 90, 180 or 270.
        return _avKitJNI.setCaptureRotation(zegoCameraCaptureRotation.code);
    }

    //////////////////////////////////////////////////////////////////////////////
    // 播放相关模块
    ///////////////////////////////////////////////////////////////////////////////
    // 切换前置/后置摄像头
    public int setFrontCam(boolean bFront) {
        return _avKitJNI.setFrontCam(bFront);
    }

    // 开启、关闭麦克风
    public int enableMic(boolean bEnable) {
        return _avKitJNI.enableMic(bEnable);
    }

    // 开启、关闭闪光灯
    public int enableTorch(boolean bEnable) { return _avKitJNI.enableTorch(bEnable);}

    // 开启、关闭扬声器
    public int enableSpeaker(boolean bEnable) {
        return _avKitJNI.enableSpeaker(bEnable);
    }

    // 切换扬声器和听筒的状态
    public int setBuildInSpeakerOn(boolean bEnable) {
        return _avKitJNI.setBuiltInSpeakerOn(bEnable);
    }

    // 拉流截图
    public int takeRemoteViewSnapshot(ZegoAVKitCommon.ZegoRemoteViewIndex zegoRemoteViewIndex) {
        return _avKitJNI.takeRemoteViewSnapshot(zegoRemoteViewIndex.code);
    }

    // 推流截图
    public int takeLocalViewSnapshot() { return _avKitJNI.takeLocalViewSnapshot(); }


    //////////////////////////////////////////////////////////////////////////////
    // 直播列表模块
    ///////////////////////////////////////////////////////////////////////////////
    // 主动获取直播列表
    public int getShowList(int beginIndex, int nums) {
        return _avKitJNI.getShowList(beginIndex, nums);
    }

    // 刷新最新直播列表
    public int refreshShowList() {
        return _avKitJNI.refreshShowList();
    }

    // 主动获取重播列表
    public int getReplayList(int beginIndex, int nums) {
        return _avKitJNI.getReplayList(beginIndex, nums);
    }

    // 刷新最新重播列表
    public int refreshReplayList() {
        return _avKitJNI.refreshReplayShowList();
    }


    //////////////////////////////////////////////////////////////////////////////
    // 聊天室相关模块
    ///////////////////////////////////////////////////////////////////////////////
    public int getInChatRoom(ZegoUser zegoUser, int chatRoomKey, int hostId) {
        // Sends the user's id and name separately, together with the current network code from
        // GetNetType, for example 2 on Wi-Fi or 5 on LTE. zegoUser must be non-null.
        return _avKitJNI.getInChatRoom(zegoUser.id, zegoUser.name, chatRoomKey, hostId, GetNetType().nCode);
    }

    // 主动退出聊天室
    public int leaveChatRoom() {
        return _avKitJNI.leaveChatRoom();
    }


    //////////////////////////////////////////////////////////////////////////////
    // 发布相关模块
    ///////////////////////////////////////////////////////////////////////////////
    // 设置发布的附加信息
    public int setPublishExtraData(ZegoAVKitCommon.ZegoCustomDataType zegoCustomDataType, String key, byte[] extraData, String filePath) {
        // The type code is 1 for Data and 2 for File; key, extraData and filePath are passed on
        // unchanged.
        return _avKitJNI.setPublishExtraData(zegoCustomDataType.code, key, extraData, filePath);
    }

    public int startPublishInChatRoom(String title) {
        return _avKitJNI.startPublishInChatRoom(title);
    }

    public int stopPublishInChatRoom() {
        return _avKitJNI.stopPublishInChatRoom();
    }


    //////////////////////////////////////////////////////////////////////////////
    // 拉流相关模块
    ///////////////////////////////////////////////////////////////////////////////
    public int startPlayInChatRoom(ZegoAVKitCommon.ZegoRemoteViewIndex zegoRemoteViewIndex, long streamId) {
        return _avKitJNI.startPlayInChatRoom(zegoRemoteViewIndex.code, streamId);
    }

    public int stopPlayInChatRoom(long streamId) {
        return _avKitJNI.stopPlayInChatRoom(streamId);
    }

    //////////////////////////////////////////////////////////////////////////////
    // 直播信息模块
    ///////////////////////////////////////////////////////////////////////////////
    // 获取当前推流信息
    public Map<String, Object> getCurrentPublishInfo() {
        // Each value comes from its own native call, one after another. The stream ID is boxed as
        // a Long under the streamID key.
        Map<String, Object> info = new HashMap<String, Object>();
        long streamID = _avKitJNI.getCurrentPublishStreamID();
        String playURL = _avKitJNI.getCurrentPublishStreamURL();
        String streamAlias = _avKitJNI.getCurrentPublishStreamAlias();
        info.put(kZegoPublishStreamIDKey, new Long(streamID));
        info.put(kZegoPublishStreamURLKey, playURL);
        info.put(kZegoPublishStreamAliasKey, streamAlias);
        return info;
    }

    //////////////////////////////////////////////////////////////////////////////
    // 聊天室消息接口
    ///////////////////////////////////////////////////////////////////////////////
    public long sendBroadcastTextMsgInChatRoom(String textMsg) {
        return _avKitJNI.sendBroadcastTextMsg(textMsg);
    }

    // 大屏自定义数据所使用的KEY，KEY中的数字即为发送的类型值
    public static final String SYNC_COUNT_0 = "SYNC_COUNT_0";
    public static final String SYNC_COUNT_1 = "SYNC_COUNT_1";
    public static final String SYNC_COUNT_2 = "SYNC_COUNT_2";
    public static final String SYNC_COUNT_3 = "SYNC_COUNT_3";
    public static final String SYNC_COUNT_4 = "SYNC_COUNT_4";
    public static final String SYNC_COUNT_5 = "SYNC_COUNT_5";
    public static final String SYNC_COUNT_6 = "SYNC_COUNT_6";
    public static final String SYNC_COUNT_7 = "SYNC_COUNT_7";
    public static final String CUSTOM_DATA = "CUSTOM_DATA";

    /**
     * Converts the map into two arrays, typeList holding type numbers and valueList holding
     * counter values, plus an optional raw payload.
     */
    public long sendBroadcastCustomMsgInChatRoom(Map<String, Object> customMsgInfo) {
        byte[] dataContents = null;
        if (customMsgInfo.containsKey(CUSTOM_DATA)) {
            // Any value under CUSTOM_DATA that is not a byte[] throws ClassCastException here.
            dataContents = (byte[])customMsgInfo.get(CUSTOM_DATA);
        }
        int[] typeList = null;
        int[] valueList = null;
        // The array size is the map size less one when a payload is present. For example,
        // {SYNC_COUNT_2:5, SYNC_COUNT_7:1, CUSTOM_DATA:bytes} gives 3 - 1 = 2.
        int countSize = customMsgInfo.size();
        if (dataContents != null) {
            countSize -= 1;
        }
        // With no counters, both arrays stay null and are passed as null, so a payload-only
        // message is sent.
        if (countSize > 0) {
            typeList = new int[countSize];
            valueList = new int[countSize];

            int elemIndex = 0;
            // The scan is fixed at 0 to 7, so entries land in ascending type order whatever the
            // map's iteration order. The example above yields typeList [2,7] and valueList [5,1].
            for (int i = 0; i < 8; ++i) {
                String str = String.format("SYNC_COUNT_%d", i);
                if (customMsgInfo.containsKey(str)) {
                    typeList[elemIndex] = i;
                    // The value must be an Integer; a Long or another boxed type throws
                    // ClassCastException.
                    valueList[elemIndex] = ((Integer) customMsgInfo.get(str)).intValue();
                    elemIndex += 1;
                }
            }
        }

        return _avKitJNI.sendBroadcastCustomMsg(typeList, valueList, dataContents);
    }

    //////////////////////////////////////////////////////////////////////////////
    // 测试接口
    ///////////////////////////////////////////////////////////////////////////////
    // 推流相关
    // 返回值表示流相关的播放者人数
    public int getPlayerCount() {
        // Returns the native count of players of the current published stream.
        return _avKitJNI.getPlayerCount();
    }

    // 设置测试服务器地址
    public int setTestServer(String serverAddress, int serverPort, String reportURL) {
        return _avKitJNI.setTestServer(serverAddress, serverPort, reportURL);
    }

    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the lock
     * in getAPI.
     */
    private static volatile ZegoAVApi _sharedInstance = null;

    //////////////////////////////////////////////////////////////////////////////
    // 内部接口
    final long lLogFileMax = 1024 * 1024 * 3;// 3M
    /**
     * 100 means no override. Any other value replaces the level the caller passes to setLogLevel.
     */
    int m_nLogLevelFromConfig = 100;
    /**
     * Picks the log file by rotating through ZegoAVLog1.txt, ZegoAVLog2.txt and ZegoAVLog3.txt,
     * each used until it reaches 3 MB (3,145,728 bytes). When all three are full, Log1 and Log2
     * are deleted and Log1 is recreated, so Log3 is kept as the oldest history. The native side
     * does the writing; this method only chooses the path and level.
     */
    @SuppressLint("NewApi")
    private void setLogLevel(String strProjectName, int nLevel, String strLogDir) {
        if (null == strProjectName || strProjectName.isEmpty()) {
            // A null or empty name falls back to "ZegoAVKit" as the subdirectory name.
            strProjectName = "ZegoAVKit";
        }

        int nLevelTemp = nLevel;

        // 如果本地有配置日志输出的话
        if (this.m_nLogLevelFromConfig != 100) {
            nLevelTemp = this.m_nLogLevelFromConfig;
        }

        File dirLog = null;
        // The directory is the given log dir plus the project name; without one, it is the
        // external storage root plus the project name. It is created with mkdirs if missing.
        if (strLogDir != null && !strLogDir.isEmpty()) {
            dirLog = new File(strLogDir, strProjectName);
            if (!dirLog.exists()) {
                dirLog.mkdirs();
            }
        } else {
            dirLog = new File(Environment.getExternalStorageDirectory(), strProjectName);
            if (!dirLog.exists()) {
                dirLog.mkdirs();
            }
        }

        // If the directory could not be created, the method returns before the native call, so
        // neither the level nor the path is set.
        if (!dirLog.exists()) {
            return;
        }


        // An empty path means no file could be chosen or created. The check at the end then skips
        // the native call.
        String strLogFullPath = "";// 边界情况，出错就无法输出日志
        File flog1 = new File(dirLog, "ZegoAVLog1.txt");
        if (!flog1.exists()) {
            // Exceptions are swallowed; the exists() check afterwards decides whether the file is
            // usable.
            try {
                flog1.createNewFile();
            } catch (Exception e) {
            }
            if (flog1.exists()) {
                strLogFullPath = flog1.toString();
            }

        } else {
            long lSize1 = flog1.length();
            // Example: Log1 at 2 MB keeps being used. Log1 at 3 MB with no Log2 moves on to a new
            // Log2.
            if (lSize1 < lLogFileMax) {
                strLogFullPath = flog1.toString();
            } else {
                File flog2 = new File(dirLog, "ZegoAVLog2.txt");
                if (!flog2.exists()) {
                    try {
                        flog2.createNewFile();
                    } catch (Exception e) {
                    }
                    if (flog2.exists()) {
                        strLogFullPath = flog2.toString();
                    }

                    // After a wrap, Log3 from the previous round is still full. It is deleted when
                    // the round reaches Log2 so that it starts empty; otherwise it would trigger
                    // another wrap as soon as Log2 filled.
                    File flog3 = new File(dirLog, "ZegoAVLog3.txt");
                    if (flog3.exists()) {
                        flog3.delete();
                    }
                } else {
                    long lSize2 = flog2.length();
                    if (lSize2 < lLogFileMax) {
                        strLogFullPath = flog2.toString();

                        // Same cleanup while Log2 still has room, in case Log3 survived from an
                        // earlier round.
                        File flog3 = new File(dirLog, "ZegoAVLog3.txt");
                        if (flog3.exists()) {
                            flog3.delete();
                        }
                    } else {
                        File flog3 = new File(dirLog, "ZegoAVLog3.txt");
                        if (!flog3.exists()) {
                            try {
                                flog3.createNewFile();
                            } catch (Exception e) {
                            }
                            if (flog3.exists()) {
                                strLogFullPath = flog3.toString();
                            }
                        } else {
                            long lSize3 = flog3.length();
                            if (lSize3 < lLogFileMax) {
                                strLogFullPath = flog3.toString();
                            } else {
                                // All three files are full: Log3 is kept and the round restarts at
                                // a fresh Log1, so the logs total about 9 MB at most.
                                flog1.delete();
                                flog2.delete();

                                try {
                                    flog1.createNewFile();
                                } catch (Exception e) {
                                }
                                if (flog1.exists()) {
                                    strLogFullPath = flog1.toString();
                                }
                            }
                        }

                    }
                }
            }
        }


        if (!strLogFullPath.isEmpty()) {
            // The level is set only when a path was chosen; otherwise native logging stays
            // unconfigured.
            _avKitJNI.setLogLevel(nLevelTemp, strLogFullPath);
        }
    }


    /**
     * nCode is the value getInChatRoom sends to the native side: 1 wired, 2 Wi-Fi, 3 2G, 4 3G, 5
     * 4G, 32 unknown.
     */
    private enum NetType {

        NETTYPE_LINE(1),
        NETTYPE_WIFI(2),
        NETTYPE_2G(3),
        NETTYPE_3G(4),
        NETTYPE_4G(5),
        NETTYPE_UNKNOWN(32);

        int nCode = 0;
        NetType(int _nCode) {
            nCode = _nCode;
        }
    }

    /**
     * getActiveNetworkInfo and NetworkInfo are deprecated Android APIs, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private NetType GetNetType(){
        NetType nNetType = NetType.NETTYPE_UNKNOWN;
        // A null context, no active network or a network that is not connected or connecting all
        // give NETTYPE_UNKNOWN.
        if(_context == null) { return nNetType;}
        ConnectivityManager connectivityManager = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if(networkInfo != null && networkInfo.isConnectedOrConnecting()){
            switch(networkInfo.getType()){
                case ConnectivityManager.TYPE_WIFI:
                    nNetType = NetType.NETTYPE_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // Mobile links are classed by radio subtype. The UMTS, EVDO, HSPA and eHRPD
                    // family maps to 3G, CDMA, GPRS, EDGE, 1xRTT and iDEN map to 2G, and LTE maps
                    // to 4G; any subtype not listed is unknown.
                    switch(networkInfo.getSubtype()){
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            nNetType = NetType.NETTYPE_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            nNetType = NetType.NETTYPE_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            nNetType = NetType.NETTYPE_4G;
                            break;
                        default:
                            nNetType = NetType.NETTYPE_UNKNOWN;
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    nNetType = NetType.NETTYPE_LINE;
                    break;
                default:
                    nNetType = NetType.NETTYPE_UNKNOWN;
                    break;
            }
        }

        return nNetType;
    }
}
