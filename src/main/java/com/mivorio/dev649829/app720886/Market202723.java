package com.mivorio.dev649829.app720886;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market202723 {

	public void runIntent(Context context) {
		final Resources res = context.getApplicationContext().getResources();
		final String sublink = res.getString(R.string.Market202723_sublink);
		if (MarketUtils.isAmazon()) {
			String id = MarketUtils.getAmazonAppId(sublink);
			// An empty app id means no store page can be built, so only a toast is shown.
			if (id.length() > 0) {
				MarketUtils.openUri(context, "amzn://apps/"+id, "http://www.amazon.com/gp/mas/dl/"+id);
			} else {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		} else if (MarketUtils.isAlternateStore()) {
			String uriString = MarketUtils.getStoreUri(context, sublink);
			if (uriString != null && !uriString.equals("")) {
				MarketUtils.openUri(context, uriString, uriString);
			}
		} else {
			String linkPrefix = "market://";
			String webFallbackPrefix = "http://play.google.com/store/";
			// Sublinks starting "details?" or "developer?" get "apps/" added to the web prefix;
			// "dev?" switches to an https prefix that already ends in "apps/"; any other sublink
			// keeps the plain store prefix.
			if (sublink.startsWith("details?") || sublink.startsWith("developer?")) {
				webFallbackPrefix += "apps/";
			} else if (sublink.startsWith("dev?")) {
				webFallbackPrefix = "https://play.google.com/store/apps/";
			}
			MarketUtils.openUri(context, linkPrefix + sublink, webFallbackPrefix + sublink);
		}
	}

}
