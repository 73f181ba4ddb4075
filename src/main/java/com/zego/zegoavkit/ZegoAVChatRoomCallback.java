/*
 * Base chat-room listener whose every method has an empty body, so a subclass overrides only the
 * events it needs. An instance is given to ZegoAVApi.setChatRoomCallback, which passes it to the
 * native layer; any method left alone ignores its event.
 */
package com.zego.zegoavkit;

import java.util.Map;

public class ZegoAVChatRoomCallback {
    // 进入聊天室结果通知
    public void onGetInChatRoom(int errorCode, int availableToken, int availableId) {}

    // 聊天室连接断开
    public void onChatRoomDisconnected(int nReason){}

    // 被踢出聊天室通知
    // nReason:原因
    public void onKickOut(int nReason, String msg) {}

    // 聊天室用户变化通知
    // newUserList：新加入的用户列表
    // leftUserList：离开的用户列表
    public void onChatRoomUserUpdate(ZegoUser[] newUserList, ZegoUser[] leftUserList) {}

    // 聊天室用户变化通知
    // userList：最新的用户列表
    public void onChatRoomUserUpdateAll(ZegoUser[] userList) {}

    // 大屏文本消息回调
    public void onReceiveBroadcastTextMsg(ZegoUser user, int msgSendTime, String textMsg) {}

    // 大屏自定义消息回调
    public void onReceiveBroadcastCustomMsg(ZegoUser user, int msgSendTime, Map<String, Object> customMsg) {}

    // 拉流列表变化回调
    // updateFlag：刷新状态，0为失败，1是新增，2是删除，3是全部刷新
    // streamInfoList：ZegoStreamInfo数组
    public void onPlayListUpdate(ZegoAVKitCommon.ZegoPlayListUpdateFlag updateFlag, ZegoStreamInfo[] streamInfoList) {}
}
