package com.zego.zegoavkit.ZegoPlayer.constant;

/**
 * 描述：错误码
 */

public class ErrorCode {

    /**
     * 未知错误
     */
    public static final int CODE_UNKOWN_ERROR = 0;

    /**
     * 视频路径错误
     */
    public static final int CODE_VIDEO_PATH_ERROR = 1;

    /**
     * Uri错误
     */
    public static final int CODE_VIDEO_URI_ERROR = 2;

    /**
     * 视频路径及Uri未设置
     */
    public static final int CODE_HAVE_NOT_SET_PATH_OR_URI = 3;

}
