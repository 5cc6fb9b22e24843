package com.obmeNex;

import java.io.File;

/** Lists the images under the activity's storage path into its directory / files fields. */
public class FetchImg {
	public void getImg() {
		LinphoneMiniActivity.directory = new File(LinphoneMiniActivity.path);
		LinphoneMiniActivity.files = LinphoneMiniActivity.directory.listFiles();
	}
}
