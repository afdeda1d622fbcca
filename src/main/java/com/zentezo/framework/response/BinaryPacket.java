/*
 * Holds a packet's type, id and raw byte payload for subclasses to fill in. toString reports a
 * length of 0 when the payload is null.
 */
package com.zentezo.framework.response;

/**
 * 网络数据Packet基类。
 */
public class BinaryPacket {
	/**
	 * 数据包类型。
	 */
	protected short packetType;

	/**
	 * 数据包Id。
	 */
	protected short packetId;

	/**
	 * 数据包内容。
	 */
	protected byte[] payload;

	@Override
	public String toString() {
		return "class=" + this.getClass().getSimpleName() + " id="
				+ packetId + " type=" + packetType
				+ " length=" + (payload == null ? 0 : payload.length);
	}
}
