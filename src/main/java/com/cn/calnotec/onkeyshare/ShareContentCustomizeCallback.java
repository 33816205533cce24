package com.cn.calnotec.onkeyshare;

import cn.sharesdk.framework.Platform;

/** 快捷分享内容界面回调 */
public interface ShareContentCustomizeCallback {
	/** 分享之前对分享内容编辑 */
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
