package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for Facebook's SDK (a share service): a link to share. */
public class ShareLinkContent {
	/**
	 * A public field here, where the SDK reads getContentUrl().
	 */
	public final Uri contentUrl;

	ShareLinkContent(Uri contentUrl) {
		this.contentUrl = contentUrl;
	}

	public static class Builder {
		Uri contentUrl;

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(contentUrl);
		}
	}
}
