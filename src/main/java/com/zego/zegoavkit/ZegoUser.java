/*
 * Plain id and name pair used for room users and message senders.
 */
package com.zego.zegoavkit;

public class ZegoUser {

	public String id;
	public String name;
}
