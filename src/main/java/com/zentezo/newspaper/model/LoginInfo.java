package com.zentezo.newspaper.model;

import java.util.ArrayList;
import java.util.Vector;

/** The register answer (RegisterRsp), also kept in the config table. */
public class LoginInfo {
	public VersionInfo versionInfo;
	public BootImageInfo bootImageInfo;
	public ContentInfo contentInfo;
	public ArrayList<CommandInfo> commands;
	/** Advert shown on the splash screen; the register answer carries none. */
	public Object adInfo;
	/** Share texts and result code; the register answer carries none of them. */
	public ShareInfo login, info, product, result, shareConfig, shareInfo;

	public static class VersionInfo {
		public String showInfo, url, version, fileKey, timestamp, releaseNote;
		public int updateType;
		/** Dialog texts: notice is the release note, message the show info. */
		public String notice, message, name;
	}

	public static class BootImageInfo {
		public String url, fileKey, timestamp;
	}

	public static class ContentInfo {
		public String defaultProductId, contentId, paperKey, paperUrl;
		public String extendParam1, extendParam2, extendParam3;
		public Vector<ProductInfo2> productList = new Vector<ProductInfo2>();
	}

	public static class CommandInfo {
		public String command, timestamp;
	}

	public static class ShareInfo {
		public String shareText, shareUrl, footer, shareSuffix, imagePrefix, imageId;
		public int code;
	}
}
