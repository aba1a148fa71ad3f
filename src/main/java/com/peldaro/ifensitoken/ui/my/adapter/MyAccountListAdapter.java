/*
 * Binds each account-history entry to a list row, showing an action label, a signed amount, a time
 * and an address. convert reads the entry's fields and its change type, then getStringByType both
 * picks the label and writes the signed price into the row. This keeps the label and the sign tied
 * to the same type value. The address text is shown only for change type 5.
 */
package com.peldaro.ifensitoken.ui.my.adapter;

import android.content.Context;
import android.content.res.Resources;

import com.peldaro.ifensitoken.ITBaseAdapter;
import com.peldaro.ifensitoken.ITViewHolder;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.MyAccountDetailsInfo;

import java.util.ArrayList;

public class MyAccountListAdapter extends ITBaseAdapter<MyAccountDetailsInfo.AccountDetailsData> {

    private Context context;

    private final Resources resources;

    public MyAccountListAdapter(Context mContext, ArrayList<MyAccountDetailsInfo.AccountDetailsData> detailsInfos) {
        super(mContext, detailsInfos, R.layout.a_my_account_list_item);
        this.context = mContext;
        // Resources are fetched once here and reused by getStringByType for every row it labels.
        this.resources = context.getResources();
    }

    public void setData(ArrayList<MyAccountDetailsInfo.AccountDetailsData> detailsInfos) {
        resetData(detailsInfos);
    }

    @Override
    public void convert(ITViewHolder holder, MyAccountDetailsInfo.AccountDetailsData t) {

        String price = t.getPrice();
        String time = t.getTime();
        String ethAddress = t.eth_address;
        String stockName = t.stock_name;

        // The change type drives three things below: the action label, the sign in front of the
        // amount, and whether the address view is visible.
        int changeType = t.getChangeType();

        // getStringByType runs before the chained setters, so tv_price is already filled as a side
        // effect when the label is applied.
        holder.setText(R.id.tv_behavior, getStringByType(changeType, stockName, holder, price))
                .setText(R.id.tv_account, ethAddress)
                .setText(R.id.tv_time, time)
                .setVisible(R.id.tv_account, changeType == 5);
    }

    private String getStringByType(int type, String stockName, ITViewHolder holder, String price) {
        // A type outside 1 to 8 matches no case below, which leaves an empty label and a "+" sign.
        String strType = "";
        String sign = "+";
        switch (type) {
            case 1:
                strType = resources.getString(R.string.my_account_subscribe) + stockName;
                sign = "-";
                break;
            case 2:
                strType = resources.getString(R.string.my_account_recharge);
                break;
            case 3:
                strType = resources.getString(R.string.my_account_buy) + stockName;
                sign = "-";
                break;
            case 4:
                strType = resources.getString(R.string.my_account_sell) + stockName;
                break;
            case 5:
                strType = resources.getString(R.string.my_account_withdrawal);
                sign = "-";
                break;
            case 6:
                strType = resources.getString(R.string.my_account_otc_out);
                sign = "-";
                break;
            case 7:
                strType = resources.getString(R.string.my_account_otc_in);
                sign = "+";
                break;
            case 8:
                strType = resources.getString(R.string.purchase) + " " + stockName;
                sign = "-";
                break;
        }

        // Example: type 3 with price "12.5" shows "-12.5", while type 4 with the same price shows
        // "+12.5".
        holder.setText(R.id.tv_price, sign + price);

        return strType;
    }
}
