/*
 * Holds string constants shared across the app: member status, platform and version flags, the
 * broadcast action for WeChat Pay results, image size labels and attachment type names.
 */
package com.dravetro.parent;

public class Constant {

	/** 常量-成员状态 */
	public static final String MEMBERSTATUS = "1";

	/** 常量-app标识 */
	public static final String APP_FLAG = "Android";

	/** 常量-app版本号标识 */
	public static final String VERSION_FLAG = "1";

	/** 广播常量 微信支付 */
	public static final String BC_ACTION_WXPAY = "BC_ACTION_WXPAY";

	/** 图片分辨率168 */
	public static final String IMAGE_RESOLUTION_PC = "168_168";

	/** 图片分辨率256 */
	public static final String IMAGE_RESOLUTION_APP = "256_256";

	/** 附件格式 */
	public final static String ENCLOSURE_TYPE_IMG = "img";
	public final static String ENCLOSURE_TYPE_VIDEO = "video";
	public final static String ENCLOSURE_TYPE_PDF = "pdf";
}
