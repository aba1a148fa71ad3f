/*
 * Turns a tapped banner into the screen it should open. bannerIntent switches on the banner's
 * banner_type string and builds an Intent for the matching activity. The Intent carries the
 * banner's linkid, plus the title or link_url where a screen needs them, and is then started. Type
 * 7, any unlisted type and a null banner start nothing.
 */
package com.peldaro.ifensitoken.ui.common;

import android.content.Context;
import android.content.Intent;

import com.peldaro.ifensitoken.ui.deal.DealStockDetailActivity;
import com.peldaro.ifensitoken.ui.deal.DealSubscribeDetailActivity;
import com.peldaro.ifensitoken.ui.invio.InvioDetailActivity;
import com.peldaro.ifensitoken.ui.invio.InvioStatusActivity;
import com.peldaro.ifensitoken.ui.widget.convenientbanner.BannerData;

public class ItemOpenContext {

    /**
     * Created eagerly when the class loads, so getInstance needs no null check or locking.
     */
    private static ItemOpenContext instance = new ItemOpenContext();

    private ItemOpenContext() {

    }

    public static ItemOpenContext getInstance() {
        return instance;
    }

    public void bannerIntent(Context context,BannerData bannerData) {
        if (bannerData!=null)
        {
            Intent intent = null;
            // A switch on a String throws NullPointerException if banner_type is null.
            switch (bannerData.banner_type)
            {
                case "1":
                    intent = new Intent(context, DealStockDetailActivity.class);
                    intent.putExtra("stockId", bannerData.linkid);
                    break;
                case "2":
                // Types 2 and 3 open the same screen and differ only in the type extra.
                case "3":
                    intent = new Intent(context, DealSubscribeDetailActivity.class);
                    intent.putExtra("type", bannerData.banner_type);
                    intent.putExtra("stockId", bannerData.linkid);
                    break;
                case "4":
                    intent = new Intent(context, InvioDetailActivity.class);
                    intent.putExtra("stockName", bannerData.title);
                    intent.putExtra("id", bannerData.linkid);
                    break;
                case "5":
                    intent = new Intent(context, InvioStatusActivity.class);
                    // Under this key the screen receives only the linkid string.
                    intent.putExtra("INTENT_BEAN",bannerData.linkid);
                    break;
                case "6":
                    intent = new Intent(context, WebViewActivity.class);
                    // Uses the same WEB_URL key that WebViewActivity reads.
                    intent.putExtra("WEB_URL", bannerData.link_url);
                    break;
                case "7":
                    break;

            }
            // intent is still null for type 7 and for any type not listed above.
            if (intent!=null)
            {
                context.startActivity(intent);
            }

        }
    }
}
