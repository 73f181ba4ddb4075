/*
 * Plain mutable holder pairing begin and end integers with a string array; nothing checks their
 * values.
 */
package com.zego.zegoavkit;

class ReplayInfo
{
	public int beginTime;
	public int endTime;
	public String[] urlList;
};
