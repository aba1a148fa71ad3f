/*
 * Binds a list of DealListBean rows to a StickyListHeaders list, where each row's show_type (1 for
 * subscription, 2 for trading) picks both how the row is drawn and which header it falls under.
 * getView sets visibility, colours and text for each row from its show_type and status, then
 * attaches a click through setOnClickEvent that opens a detail activity. getHeaderView builds
 * either the plain subscription header or the tab header with the watchlist/all tabs and the
 * price/change sort toggles. The tab and sort fields outlive each header: a header click changes
 * them, asks DealFragment for new data, then calls notifyDataSetChanged so the rebuilt header
 * reads them back.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.deal.DealListBean;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.widget.BoldAutoFitTextView;
import com.peldaro.ifensitoken.utils.DisplayOptionsUtil;
import com.peldaro.ifensitoken.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * desc: “交易”页的主list 的 adapter，包含2个布局type： type=1 是"认购栏目" type=2是"交易栏目"
 */

public class DealFragmentListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * isAll=true表示 "全部"，isAll=false表示"自选"，
     * 只有"全部"才显示价格和涨跌幅的排序栏
     */
    private boolean isAll = true;
    //为false时才初始化价格或涨跌幅排序图标布局
    private boolean isFirst = true;
    //点击的TabView的价格=true 涨跌幅=false
    private boolean isSelectPrice = true;
    //存储价格排序状态："default"、"up"、"down"
    private String saveTabPriceStatus = "default";
    //存储涨跌幅排序状态："default"、"up"、"down"
    private String saveTabChgStatus = "default";

    /**
     * May be null before data arrives. getCount reports 0 for null, but getItem, getView,
     * getHeaderView and getHeaderId index the list directly.
     */
    private List<DealListBean> mDatas;
    private LayoutInflater mInflater;
    private Context mContext;
    private DealFragment dealFragment;

    /**
     * Resolved once in the constructor and reused by initTabView and initSelectView to colour the
     * tab labels and the sort column labels.
     */
    private int black333333, grey999999, goldC2AE74;

    /**
     * A single holder shared by every tab header. Each type-2 getHeaderView call overwrites its
     * view references, so listeners and initTabView act on whichever tab header was inflated last.
     */
    private final HeaderViewHolder holder;

    //认购栏目
    private final int HEADER_TYPE_SUBSCRIBE_LIST = 1;
    //交易栏目
    private final int HEADER_TYPE_STOCK_LIST = 2;

    /**
     * The list is stored as given, not copied. dealFragment receives every data request from the
     * header, and its activity is cast to MainActivity when the watchlist tab is tapped.
     */
    public DealFragmentListAdapter(Context mContext, List<DealListBean> datas, DealFragment dealFragment) {
        holder = new HeaderViewHolder();
        this.mContext = mContext;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
        this.dealFragment = dealFragment;

        black333333 = mContext.getResources().getColor(R.color.black333333);
        grey999999 = mContext.getResources().getColor(R.color.grey999999);
        goldC2AE74 = mContext.getResources().getColor(R.color.goldC2AE74);
    }

    /**
     * Lets the fragment reset the header state before the next rebuild. isFirst=true makes
     * initTabView skip the sort icons and keep the layout defaults, and isAll picks the
     * highlighted tab. Neither takes effect until getHeaderView runs again.
     */
    public void setFirstAndAll(boolean isFirst, boolean isAll) {
        this.isFirst = isFirst;
        this.isAll = isAll;
    }

    //数据改变，刷新适配器
    public void setDatas(List<DealListBean> mDatas) {
        // Replaces the whole list and redraws both rows and sticky headers, so header state such
        // as the sort icons is also re-rendered.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the data reorders.
        return position;
    }

    /**
     * Caches the views of item_deal_list. Both row types share this one layout and differ only in
     * which child groups are visible.
     */
    class ViewHolder {
        View empty;
        LinearLayout llRoot;
        LinearLayout llCirculate;
        RelativeLayout rlNotCirculate;

        TextView starName;
        //价格
        TextView tvPrice;
        //描述
        TextView tvDescription;
        //显示涨幅
        BoldAutoFitTextView tvUpDownRate;
        //订阅图标
        ImageView ivSubscription;
        //涨幅箭头
        ImageView ivUpDown;

        ImageView ivStartPic;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This local holder shadows the header holder field inside this method.
        ViewHolder holder;
        // A recycled view may have last shown the other row type. Each branch therefore sets the
        // visibility of every group it depends on, and a show_type outside 1 and 2 returns the
        // recycled view unchanged.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_deal_list, parent, false);
            holder.empty = convertView.findViewById(R.id.empty);
            holder.llRoot = (LinearLayout) convertView.findViewById(R.id.ll_root);
            holder.llCirculate = (LinearLayout) convertView.findViewById(R.id.ll_circulate);
            holder.rlNotCirculate = (RelativeLayout) convertView.findViewById(R.id.rl_not_circulate);

            holder.starName = (TextView) convertView.findViewById(R.id.star_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
            holder.ivSubscription = (ImageView) convertView.findViewById(R.id.iv_subscription);
            holder.ivStartPic = (ImageView) convertView.findViewById(R.id.iv_start_pic);
            holder.tvUpDownRate = (BoldAutoFitTextView) convertView.findViewById(R.id.tv_up_down_rate);
            holder.ivUpDown = (ImageView) convertView.findViewById(R.id.iv_up_down);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DealListBean dealListBean = mDatas.get(position);
        int showType = dealListBean.getShow_type();
        switch (showType) {
            case 1:
                //认购类型
                holder.empty.setVisibility(View.GONE);
                holder.llRoot.setVisibility(View.VISIBLE);
                holder.llCirculate.setVisibility(View.GONE);
                holder.rlNotCirculate.setVisibility(View.VISIBLE);

                // The cover image loads asynchronously into the ring-circle avatar style from
                // DisplayOptionsUtil.
                ImageLoader.getInstance().displayImage(dealListBean.getCover(), holder.ivStartPic, DisplayOptionsUtil.getRingCircleHeadfaceOptions());

                holder.starName.setText(dealListBean.getName());
                // The price is shown followed by the currency suffix string.
                holder.tvPrice.setText(dealListBean.getPrice() + mContext.getString(R.string.ifss));
                //设置为默认颜色，后续会根据stockType改变
                holder.tvDescription.setTextColor(mContext.getResources().getColor(R.color.greyebebec));
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.common_corners_all_stroke_bg);
                holder.ivSubscription.setBackground(drawable);

                /*认购类型 1:认购2:预购*/
                int stockType = dealListBean.getStock_type();
                // stock_type 1 shows the subscription label and 2 the presale label, both in
                // black. Any other value is only logged, so the description keeps the grey colour
                // set above and whatever text the recycled view held.
                switch (stockType) {
                    case 1:
                        holder.tvDescription.setTextColor(mContext.getResources().getColor(R.color.black));
                        holder.tvDescription.setText(mContext.getString(R.string.subscription));
                        break;
                    case 2:
                        holder.tvDescription.setTextColor(mContext.getResources().getColor(R.color.black));
                        holder.tvDescription.setText(mContext.getString(R.string.deal_list_purchase));
                        break;
                    default:
                        Logger.e("error stock_type is not 1 or 2  =" + dealListBean.getStock_type());
                        break;
                }
                // Category 1 makes the click handler branch on stock_type, not on stock_status.
                setOnClickEvent(holder.llRoot, HEADER_TYPE_SUBSCRIBE_LIST, dealListBean.getStock_type(), dealListBean);
                break;
            case 2:
                // An empty bean shows only the placeholder view and hides the row. No click
                // listener is bound in this case.
                if (dealListBean.isEmpty()) {
                    holder.empty.setVisibility(View.VISIBLE);
                    holder.llRoot.setVisibility(View.GONE);
                } else {
                    holder.empty.setVisibility(View.GONE);
                    holder.llRoot.setVisibility(View.VISIBLE);
                    holder.starName.setText(dealListBean.getName());
                    ImageLoader.getInstance().displayImage(dealListBean.getCover(), holder.ivStartPic, DisplayOptionsUtil.getRingCircleHeadfaceOptions());
                    holder.tvPrice.setText(dealListBean.getPrice() + mContext.getString(R.string.ifss));
                    //交易类型 1：交易中2：已下市3：停牌中
                    int stockStatus = dealListBean.getStock_status();
                    switch (stockStatus) {
                        case 1:
                            holder.llCirculate.setVisibility(View.VISIBLE);
                            holder.rlNotCirculate.setVisibility(View.GONE);
                            // The sign of amp picks the colour and arrow. For example, 1.25 shows
                            // "1.25%" in green with the up arrow, -0.5 shows "-0.5%" in red with
                            // the down arrow, and 0 shows black text with the arrow kept invisible
                            // so the layout width holds. Only the zero branch calls
                            // setBold(false).
                            Double amp = Double.valueOf(dealListBean.getAmp());
                            if (amp == 0) {
                                holder.tvUpDownRate.setText(dealListBean.getAmp() + "%");
                                holder.tvUpDownRate.setTextColor(mContext.getResources().getColor(R.color.black333333));
                                holder.tvUpDownRate.setBold(false);
                                holder.ivUpDown.setVisibility(View.INVISIBLE);
                            } else if (amp > 0) {
                                holder.tvUpDownRate.setText(dealListBean.getAmp() + "%");
                                holder.tvUpDownRate.setTextColor(mContext.getResources().getColor(R.color.green1EBF62));
                                holder.ivUpDown.setVisibility(View.VISIBLE);
                                holder.ivUpDown.setBackgroundResource(R.drawable.item_deal_list_up);
                            } else {
                                holder.tvUpDownRate.setText(dealListBean.getAmp() + "%");
                                holder.tvUpDownRate.setTextColor(mContext.getResources().getColor(R.color.item_deal_list_price_color_red));
                                holder.ivUpDown.setVisibility(View.VISIBLE);
                                holder.ivUpDown.setBackgroundResource(R.drawable.item_deal_list_down);
                            }

                            break;
                        // Delisted rows use grey text and the grey stroke background on the badge.
                        case 2:
                            holder.llCirculate.setVisibility(View.GONE);
                            holder.rlNotCirculate.setVisibility(View.VISIBLE);
                            holder.tvDescription.setText(mContext.getString(R.string.deal_list_item_delisted));

                            Resources res = mContext.getResources();
                            holder.tvDescription.setTextColor(mContext.getResources().getColor(R.color.greyebebec));
                            Drawable drawable2 = res.getDrawable(R.drawable.common_corners_all_stroke_gray_bg);
                            holder.ivSubscription.setBackground(drawable2);

                            break;
                        // Suspended rows use black text and the normal stroke background, the same
                        // look as subscription rows.
                        case 3:
                            holder.llCirculate.setVisibility(View.GONE);
                            holder.rlNotCirculate.setVisibility(View.VISIBLE);
                            holder.tvDescription.setText(mContext.getString(R.string.deal_list_suspended));
                            holder.tvDescription.setTextColor(mContext.getResources().getColor(R.color.black));
                            Drawable drawable3 = mContext.getResources().getDrawable(R.drawable.common_corners_all_stroke_bg);
                            holder.ivSubscription.setBackground(drawable3);
                            break;
                        default:
                            Logger.e("error stockStatus is not 1 or 2 or 3 =" + stockStatus);
                            break;
                    }
                    // stockStatus is passed as the type argument, but for category 2 the click
                    // handler reads the status from the bean again.
                    setOnClickEvent(holder.llRoot, HEADER_TYPE_STOCK_LIST, stockStatus, dealListBean);
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    //标题粘性，有的话展示对应的头部
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A new header view is inflated on every call, and the recycled convertView is ignored.
        // For a show_type other than 1 or 2, the incoming convertView is returned as it is,
        // possibly null.
        if (mDatas.get(position).getShow_type() == HEADER_TYPE_SUBSCRIBE_LIST) {
            convertView = mInflater.inflate(R.layout.item_deal_list_subscribe, parent, false);
        } else if (mDatas.get(position).getShow_type() == HEADER_TYPE_STOCK_LIST) {
            convertView = mInflater.inflate(R.layout.item_deal_list_tab, parent, false);
            // Fills the shared holder field so that the listeners below and
            // initTabView/initSelectView reach the views of this header.
            holder.llSharesSort = (LinearLayout) convertView.findViewById(R.id.ll_shares_sort);
            holder.vLine = convertView.findViewById(R.id.v_line);
            holder.vLine.setVisibility(View.GONE);
            holder.rlWatchlist = (RelativeLayout) convertView.findViewById(R.id.rl_watchlist);
            holder.rlAll = (RelativeLayout) convertView.findViewById(R.id.rl_all);
            holder.llSharesPrice = (LinearLayout) convertView.findViewById(R.id.ll_shares_price);
            holder.llSharesChg = (LinearLayout) convertView.findViewById(R.id.ll_shares_chg);
            holder.ivSortPrice = (ImageView) convertView.findViewById(R.id.iv_sort_price);
            holder.ivSortChg = (ImageView) convertView.findViewById(R.id.iv_sort_chg);

            holder.tvWatchlist = (TextView) convertView.findViewById(R.id.tv_watchlist);
            holder.tvAll = (TextView) convertView.findViewById(R.id.tv_all);
            holder.vLineWatchlist = convertView.findViewById(R.id.v_line_watchlist);
            holder.vLineAll = convertView.findViewById(R.id.v_line_all);
            holder.tvSharesPrice = (TextView) convertView.findViewById(R.id.tv_shares_price);
            holder.tvSharesChg = (TextView) convertView.findViewById(R.id.tv_shares_chg);

            // Restores the tab highlight from the stored isAll, and the sort icons too once
            // isFirst is false.
            initTabView(holder, isAll);
            holder.rlWatchlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tap does anything only when MainActivity reports a logged-in user. The
                    // order is to refresh, restyle this header as the watchlist tab (which also
                    // stores isAll=false), and then request the watchlist data.
                    if (((MainActivity) dealFragment.getActivity()).isLogin()) {
                        //刷新适配器
                        notifyDataSetChanged();
                        initTabView(holder, false);
                        //自选股列表的请求
                        dealFragment.initMyStockList();

                    }


                }
            });
            // Needs no login. It restyles the header as the all tab, which shows the sort bar, and
            // requests the full list.
            holder.rlAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //刷新适配器
                    notifyDataSetChanged();
                    initTabView(holder, true);
                    //全部股票列表的请求
                    dealFragment.initAllList();
                }
            });

            holder.llSharesPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps cycle the price status default→up→down→up; taps alone never return it
                    // to default. For example, three taps from default give up, down, up. Only
                    // selecting the change column resets it, in initSelectView.
                    if (TextUtils.equals(saveTabPriceStatus, "default")) {
                        saveTabPriceStatus = "up";
                    } else if (TextUtils.equals(saveTabPriceStatus, "up")) {
                        saveTabPriceStatus = "down";
                    } else if (TextUtils.equals(saveTabPriceStatus, "down")) {
                        saveTabPriceStatus = "up";
                    }
                    //价格列表的请求
                    dealFragment.initPriceSortList(saveTabPriceStatus);
                    // Clearing isFirst lets initTabView draw the sort icons from now on, and
                    // isSelectPrice marks price as the active column. The refresh rebuilds the
                    // header, which then draws the new state.
                    isFirst = false;
                    isSelectPrice = true;
                    //刷新适配器
                    notifyDataSetChanged();


                }
            });
            holder.llSharesChg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same cycle as the price column: default→up→down→up.
                    if (TextUtils.equals(saveTabChgStatus, "default")) {
                        saveTabChgStatus = "up";
                    } else if (TextUtils.equals(saveTabChgStatus, "up")) {
                        saveTabChgStatus = "down";
                    } else if (TextUtils.equals(saveTabChgStatus, "down")) {
                        saveTabChgStatus = "up";
                    }
                    //涨跌幅列表的请求
                    dealFragment.initChgSortList(saveTabChgStatus);
                    isFirst = false;
                    // Marks change as the active column, so the next rebuild resets the price
                    // status to default.
                    isSelectPrice = false;
                    notifyDataSetChanged();
                }
            });

        }

        return convertView;
    }

    /**
     * The isAll parameter shadows the field and is written back to it. The watchlist and all tabs
     * swap underline and colour, and the sort bar shows only for the all tab.
     */
    private void initTabView(HeaderViewHolder holder, boolean isAll) {
        holder.vLineWatchlist.setVisibility(isAll ? View.GONE : View.VISIBLE);
        holder.vLineAll.setVisibility(isAll ? View.VISIBLE : View.GONE);
        holder.tvWatchlist.setTextColor(isAll ? grey999999 : goldC2AE74);
        holder.tvAll.setTextColor(isAll ? goldC2AE74 : grey999999);
        holder.llSharesSort.setVisibility(isAll ? View.VISIBLE : View.GONE);


        this.isAll = isAll;

        // Sort icons are drawn only after a sort column has been tapped, or after setFirstAndAll
        // has cleared isFirst. Before that the layout's own icons remain.
        if (!isFirst) {
            initSelectView(holder, isSelectPrice);
        }


    }

    /**
     * Draws the chosen column in black and the other in grey with a grey icon, and resets the
     * other column's status to default. For example, with price at down, a tap on change sets
     * change to up; on rebuild this method resets price to default, so a later price tap starts
     * again at up.
     */
    private void initSelectView(HeaderViewHolder holder, boolean isSelectPrice) {
        if (isSelectPrice) {
            holder.ivSortChg.setImageResource(R.drawable.ic_shares_sort_grey);
            holder.tvSharesChg.setTextColor(grey999999);
            holder.tvSharesPrice.setTextColor(black333333);
            saveTabChgStatus = "default";
            if (TextUtils.equals(saveTabPriceStatus, "default")) {
                holder.ivSortPrice.setImageResource(R.drawable.ic_shares_sort_grey);
            } else if (TextUtils.equals(saveTabPriceStatus, "up")) {
                holder.ivSortPrice.setImageResource(R.drawable.ic_shares_sort_down);
            } else if (TextUtils.equals(saveTabPriceStatus, "down")) {
                holder.ivSortPrice.setImageResource(R.drawable.ic_shares_sort_up);
            }

        } else {
            holder.ivSortPrice.setImageResource(R.drawable.ic_shares_sort_grey);
            holder.tvSharesChg.setTextColor(black333333);
            holder.tvSharesPrice.setTextColor(grey999999);
            saveTabPriceStatus = "default";
            if (TextUtils.equals(saveTabChgStatus, "default")) {
                holder.ivSortChg.setImageResource(R.drawable.ic_shares_sort_grey);
            } else if (TextUtils.equals(saveTabChgStatus, "up")) {
                holder.ivSortChg.setImageResource(R.drawable.ic_shares_sort_down);
            } else if (TextUtils.equals(saveTabChgStatus, "down")) {
                holder.ivSortChg.setImageResource(R.drawable.ic_shares_sort_up);
            }
        }
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is show_type, so adjacent rows with the same type share one sticky header.
        // Rows of each type must be contiguous to get one header per type.
        return mDatas.get(position).getShow_type();
    }

    @Override
    public Object[] getSections() {
        // The section index is a no-op: there are no sections, and every position maps to section
        // 0.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {

        return 0;
    }

    /**
     * Views of item_deal_list_tab that the header listeners and the tab and sort styling methods
     * need.
     */
    class HeaderViewHolder {
        LinearLayout llSharesSort;

        TextView tvSharesPrice;
        TextView tvSharesChg;


        View vLine;

        TextView tvWatchlist;
        TextView tvAll;

        RelativeLayout rlWatchlist;
        RelativeLayout rlAll;
        View vLineWatchlist;
        View vLineAll;

        LinearLayout llSharesPrice;
        LinearLayout llSharesChg;

        ImageView ivSortPrice;
        ImageView ivSortChg;
    }

    /**
     * Called on every bind and replaces llRoot's listener, so a recycled row never keeps the
     * previous bean. For category 1, only stock_type 2 opens the purchase detail with "stockId",
     * while stock_type 1 is just logged. For category 2, statuses 1 and 2 open the stock detail
     * with "type" and "stockId", and suspended rows do nothing.
     */
    private void setOnClickEvent(LinearLayout llRoot, final int stockCatagory, final int stockType, final DealListBean dealListBean) {
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (stockCatagory == HEADER_TYPE_SUBSCRIBE_LIST) {
                    /*认购类型 1:认购2:预购*/
                    switch (stockType) {
                        case 1:
                            Logger.e("err, stockType is subscribe =" + stockType);
                            break;
                        case 2:
                            intent.setClass(mContext, DealPurchaseDetailActivity.class);
                            intent.putExtra("stockId", dealListBean.getId());
                            mContext.startActivity(intent);
                            break;

                        default:
                            break;
                    }
                } else if (stockCatagory == HEADER_TYPE_STOCK_LIST) {
                    //交易类型 1：交易中2：已下市3：停牌中
                    int stockStatus = dealListBean.getStock_status();
                    switch (stockStatus) {
                        case 1:
                            intent.setClass(mContext, DealStockDetailActivity.class);
                            intent.putExtra("type", stockStatus);
                            intent.putExtra("stockId", dealListBean.getId());
                            mContext.startActivity(intent);
                            break;
                        case 2:
                            intent.setClass(mContext, DealStockDetailActivity.class);
                            intent.putExtra("type", stockStatus);
                            intent.putExtra("stockId", dealListBean.getId());
                            mContext.startActivity(intent);
                            break;

                        default:
                            break;
                    }

                }


            }
        });
    }
}
