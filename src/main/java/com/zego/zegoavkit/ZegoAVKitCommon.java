/*
 * Enums whose int code, not their ordinal, is what ZegoAVApi passes to the native layer. Because
 * code is a mutable field on each constant, changing it would change what every later call sends.
 */
package com.zego.zegoavkit;

public class ZegoAVKitCommon {

    // 视频播放显示模式：等比缩放、等比填充、填充整个view
    public enum ZegoVideoViewMode {
        ScaleAspectFit(0),          // 等比缩放，可能有黑边
        ScaleAspectFill(1),         // 等比缩放填充整View，可能有部分被裁减
        ScaleToFill(2);             // 填充整个View

        public int code = 0;
        ZegoVideoViewMode(int c) {
            code = c;
        }
    }

    // 远端view索引值：第一路、第二路
    public enum ZegoRemoteViewIndex {
        First(0),
        Second(1);

        /**
         * The -1 initial value is always replaced by the constructor's argument.
         */
        public int code = -1;
        ZegoRemoteViewIndex(int c) {
            code = c;
        }
    }

    // 摄像头旋转角度
    public enum ZegoCameraCaptureRotation {
        Rotate_0(0),
        Rotate_90(90),
        Rotate_180(180),
        Rotate_270(270);

        /**
         * This code is package-private, unlike the others, and is read only by
         * ZegoAVApi.setCaptureRotation in the same package.
         */
        int code = -1;
        ZegoCameraCaptureRotation(int c) {
            code = c;
        }
    }

    // 自定义数据类型
    // Data: 直接传输数据
    // File: 传输文件
    public enum ZegoCustomDataType {
        Data(1),
        File(2);

        public int code = -1;
        ZegoCustomDataType(int c) {
            code = c;
        }

    }

    // 列表更新类型
    /* Error    列表更新失败
       Add      新增
       Remove   删除
       UpdateAll    全部列表更新
     */
    public enum ZegoPlayListUpdateFlag
    {
        Error(0),
        Add(1),
        Remove(2),
        UpdateAll(3);

        public int code = -1;
        ZegoPlayListUpdateFlag(int c) {
            code = c;
        }
    }

}
