/*
 * Binds each OrderBean to one order row in a RecyclerView list, picking the layout and the text
 * from the bean's type string. Type "1" rows, and type "3" rows with trade_type 1 that are not
 * revoked, show one coloured title line made of direction, shortened name, create time and the
 * delegated label. Type "2" shows a filled trade with its trade price, count and a turnover
 * computed here. Other type "3" rows show name and time on separate lines, in grey with a revoked
 * label when is_delete is "2". The showColor field carries the direction colour from the
 * order_type checks to the setTextColor calls in the same bind, and each bind also wires a row
 * click that forwards the view and its position to the registered OnItemClickListener.
 */
package com.peldaro.ifensitoken.ui.order;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseRecyclerAdapter;
import com.peldaro.ifensitoken.ITRecyclerViewHolder;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.order.OrderBean;
import com.peldaro.ifensitoken.utils.CommonUtil;
import com.peldaro.ifensitoken.utils.DateUtils;

import java.util.List;

public class OrderInnerFragmentAdapter extends ITBaseRecyclerAdapter<OrderBean> implements View.OnClickListener{
	
	/**
	 * Colour picked by the order_type checks in convert and then applied to the row's text views;
	 * if order_type is none of "1", "2", "3" or "5", it keeps the colour left by the previously
	 * bound row.
	 */
	private int showColor;
	/**
	 * Must be registered through setOnItemClickListener before any row is tapped, because the row
	 * click handler built in convert calls it directly.
	 */
	private OnItemClickListener mOnItemClickListener = null;
	
	/**
	 * Field initializers run after super(context, datas, ...) returns, so this reads the inherited
	 * mContext at that point; the three colours below are then resolved once per adapter rather
	 * than on every bind.
	 */
	private final Resources resources = mContext.getResources();
	
	private int sellColor = resources.getColor(R.color.yellowFFC946);
	private int buyColor = resources.getColor(R.color.green30A431);
	private int revokedColor = resources.getColor(R.color.grey666666);
	
	public OrderInnerFragmentAdapter(Context context,
			List<OrderBean> datas) {
		// Every row is inflated from item_order_inner_list, which must contain all the view ids
		// that convert looks up.
		super(context, datas, R.layout.item_order_inner_list);
	}

	/**
	 * 子项的点击事件
	 * 
	 * @param mOnItemClickListener
	 */
	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	/**
	 * 子项的点击回调接口
	 */
	public interface OnItemClickListener {
		/**
		 * 点击子项时的处理内容
		 * 
		 * @param v
		 * @param position
		 */
		void onItemClick(View v, int position);
	}
	
	@Override
	public void convert(ITRecyclerViewHolder holder, OrderBean orderBean, int position) {
		// Separator placed between the direction, name, time and status parts of the row text.
		final String space = resources.getString(R.string.unit_space);
		
		holder.setTag(R.id.ll_item_order, orderBean);

		TextView tvName = holder.getTextView(R.id.tv_item_order_name); // 方向 + 股票名称
		TextView tvTitle = holder.getTextView(R.id.tv_item_order_title); // 方向、名称、时间在一行展示
		TextView tvTime = holder.getTextView(R.id.tv_item_order_time);	// 时间

		TextView tvPriceLabel = holder.getTextView(R.id.tv_item_order_price_label); // 价格标签
		TextView tvVolumeLabel = holder.getTextView(R.id.tv_item_order_volume_label); // 量标签
		TextView tvTurnLabel = holder.getTextView(R.id.tv_item_order_turn_label); // 额标签

		TextView tvPrice = holder.getTextView(R.id.tv_item_order_price); //价格
		TextView tvVolume = holder.getTextView(R.id.tv_item_order_volume); //量
		TextView tvTurn = holder.getTextView(R.id.tv_item_order_turn); //额

		String stockName = orderBean.getStock_name();

		// The layout's 14sp on every bind, so a recycled row does not keep a smaller turnover size.
		tvTurn.setTextSize(14);

		// Order price is the default; the type "2" branch later overwrites it with the trade
		// price.
		tvPrice.setText(CommonUtil.DeciFormatFour(orderBean.getPriceDouble()));

		// A type other than "1", "2" or "3" matches no case, so the row keeps the visibility,
		// colours and texts of the recycled holder, except for the price and the turnover text
		// size set above.
		switch (orderBean.getType()){
			case "1":	
			{	// 显示方式是 Buy Btc 2014.04.30 18:01 已委托

				// 1、名称隐藏 2、时间隐藏 3、横条展示
				tvName.setVisibility(View.GONE);
				tvTime.setVisibility(View.GONE);
				tvTitle.setVisibility(View.VISIBLE);

				StringBuffer stringBuffer = new StringBuffer();

				// 方向颜色
				if (TextUtils.equals(orderBean.getOrder_type(),"1")){
					stringBuffer.append(resources.getString(R.string.buy));
					showColor = buyColor;
				}else if (TextUtils.equals(orderBean.getOrder_type(),"2")){
					showColor = sellColor;
					stringBuffer.append(resources.getString(R.string.sell));
				}else if (TextUtils.equals(orderBean.getOrder_type(),"3")){
					showColor = buyColor;
					stringBuffer.append(resources.getString(R.string.subscription));
				}else if (TextUtils.equals(orderBean.getOrder_type(),"5")){
					showColor = buyColor;
					stringBuffer.append(resources.getString(R.string.purchase));
				}

				stringBuffer.append(space);

				// 名称
				if (orderBean.getStock_name().length() > 10){ // 股票名称超过10个字，后边用...代替
					// Example: a 12-character name keeps characters 0 to 8 (nine characters)
					// followed by the ellipsis string, while a 10-character name is shown whole.
					stringBuffer.append(orderBean.getStock_name().substring(0, 9));
					stringBuffer.append(resources.getString(R.string.unit_ellipsis));
				}else
					stringBuffer.append(orderBean.getStock_name());

				stringBuffer.append(space);

				// 时间
				stringBuffer.append(DateUtils.secondsTimeToString(orderBean.getCreate_time(), "yyyy.MM.dd HH:mm"));

				stringBuffer.append(space);
				stringBuffer.append(resources.getString(R.string.l_order_item_delegated));

				// 设置标题的颜色
				tvTitle.setTextColor(showColor);
				tvTitle.setText(stringBuffer.toString());

				// 设置label
				tvPriceLabel.setText(R.string.order_item_price_label);
				// In this layout the second column holds stock_count and the third holds
				// trade_count, so the labels shift to the delegate and volume hints.
				tvVolumeLabel.setText(R.string.l_item_order_delegate_hint);
				tvTurnLabel.setText(R.string.l_item_order_volume_hint);

				// 设置 量额
				tvVolume.setText(orderBean.getStock_count());
				tvTurn.setText(orderBean.getTrade_count());
			}
			break;
			case "2": {	// 显示成交价、成交量、成交额
				String oName = "";
				// Turnover is computed here as trade price times integer trade count, for example
				// 2.5 × 40 = 100.0, then formatted by DeciFormatFour; the length of the formatted
				// string decides the text size below.
				String turnOver = CommonUtil.DeciFormatFour(orderBean.getTrade_priceDouble() * orderBean.getTrade_countInt());
				
				tvName.setVisibility(View.VISIBLE);
				tvTime.setVisibility(View.VISIBLE);
				tvTitle.setVisibility(View.GONE);

				// Formatted turnover longer than 15 characters gets a smaller text size (10sp).
				if (turnOver.length() > 15) 
					tvTurn.setTextSize(10);


				// 方向顺带颜色
				if (TextUtils.equals(orderBean.getOrder_type(),"1")){
					showColor = buyColor;
					oName = resources.getString(R.string.buy);
				}else if (TextUtils.equals(orderBean.getOrder_type(),"2")){
					showColor = sellColor;
					oName = resources.getString(R.string.sell);
				}else if (TextUtils.equals(orderBean.getOrder_type(),"3")){
					showColor = buyColor;
					oName = resources.getString(R.string.subscription);
				}else if (TextUtils.equals(orderBean.getOrder_type(),"5")){
					showColor = buyColor;
					oName = resources.getString(R.string.purchase);
				}
				
				tvName.setTextColor(showColor);
				tvTime.setTextColor(showColor);
				tvName.setText(oName + space + stockName);
				// Filled rows show update_time, whereas the delegated, revoked and other type "3"
				// rows use create_time.
				tvTime.setText(DateUtils.secondsTimeToString(orderBean.getUpdate_time(),
								"yyyy.MM.dd HH:mm"));
				
				// 设置标题
				tvPriceLabel.setText(R.string.price);
				tvVolumeLabel.setText(R.string.l_item_order_volume_hint);
				tvTurnLabel.setText(R.string.l_item_order_turn_hint);

				tvVolume.setText(orderBean.getTrade_count());
				tvTurn.setText(turnOver);
				// Replaces the order price written before the switch with the trade price.
				tvPrice.setText(CommonUtil.DeciFormatFour(orderBean.getTrade_priceDouble()));
			}
			break;
			case "3": // 按 trade_type 区分显示

				// 设置label
				tvPriceLabel.setText(R.string.order_item_price_label);
				tvVolumeLabel.setText(R.string.l_item_order_delegate_hint);
				tvTurnLabel.setText(R.string.l_item_order_volume_hint);

				// trade_type is compared as an int, unlike the string type and order_type fields,
				// and only the value 1 has its own branch.
				switch(orderBean.getTrade_type()){
				case 1: {	// is_delete 为 2 时显示已撤回
					if(TextUtils.equals(orderBean.getIs_delete(), "2")){
						// Revoked rows are grey whatever their direction.
						showColor = revokedColor;
						// Only buy and sell get a direction word here; any other order_type leaves
						// it empty, so the name line starts with the separator.
						String oRevoked = "";

						tvName.setVisibility(View.VISIBLE);
						tvTime.setVisibility(View.VISIBLE);
						tvTitle.setVisibility(View.GONE);

						// 方向
						if (TextUtils.equals(orderBean.getOrder_type(),"1")){
							oRevoked = resources.getString(R.string.buy);
						}else if (TextUtils.equals(orderBean.getOrder_type(),"2")){
							oRevoked = resources.getString(R.string.sell);
						}

						tvName.setTextColor(showColor);
						tvTime.setTextColor(showColor);

						// 横条名称，例如：buy ETC
						tvName.setText(oRevoked + space + stockName);
						// 横条时间，例如：2014.04.30 18:01 已撤回
						tvTime.setText(DateUtils.secondsTimeToString(orderBean.getCreate_time(), "yyyy.MM.dd HH:mm") + space
										+ resources.getString(R.string.order_revoked));

						tvVolume.setText(orderBean.getStock_count());
						tvTurn.setText(orderBean.getTrade_count());

					}else{
						// 1、名称隐藏 2、时间隐藏 3、横条展示
						tvName.setVisibility(View.GONE);
						tvTime.setVisibility(View.GONE);
						tvTitle.setVisibility(View.VISIBLE);

						StringBuffer stringBuffer = new StringBuffer();

						// 方向颜色
						if (TextUtils.equals(orderBean.getOrder_type(),"1")){
							stringBuffer.append(resources.getString(R.string.buy));
							showColor = buyColor;

						}else if (TextUtils.equals(orderBean.getOrder_type(),"2")){
							showColor = sellColor;
							stringBuffer.append(resources.getString(R.string.sell));

						}else if (TextUtils.equals(orderBean.getOrder_type(),"3")){
							showColor = buyColor;
							stringBuffer.append(resources.getString(R.string.subscription));

						}else if (TextUtils.equals(orderBean.getOrder_type(),"5")){
							showColor = buyColor;
							stringBuffer.append(resources.getString(R.string.purchase));
						}

						stringBuffer.append(space);

						// 名称
						if (orderBean.getStock_name().length() > 10){ // 股票名称超过10个字，后边用...代替
							stringBuffer.append(orderBean.getStock_name().substring(0, 9));
							stringBuffer.append(resources.getString(R.string.unit_ellipsis));
						}else
							stringBuffer.append(orderBean.getStock_name());

						stringBuffer.append(space);

						// 时间
						stringBuffer.append(DateUtils.secondsTimeToString(orderBean.getCreate_time(), "yyyy.MM.dd HH:mm"));

						stringBuffer.append(space);
						stringBuffer.append(resources.getString(R.string.l_order_item_delegated));

						// 设置标题的颜色
						tvTitle.setTextColor(showColor);
						tvTitle.setText(stringBuffer.toString());

						tvVolume.setText(orderBean.getStock_count());
						tvTurn.setText(orderBean.getTrade_count());
					}
				}	break;
				// Any trade_type other than 1 shows name and create time on separate lines in the
				// direction colour, with no revoked label.
				default: {
					String oName = "";

					tvName.setVisibility(View.VISIBLE);
					tvTime.setVisibility(View.VISIBLE);
					tvTitle.setVisibility(View.GONE);

					// 方向顺带颜色
					if (TextUtils.equals(orderBean.getOrder_type(),"1")){
						showColor = buyColor;
						oName = resources.getString(R.string.buy);
					}else if (TextUtils.equals(orderBean.getOrder_type(),"2")){
						showColor = sellColor;
						oName = resources.getString(R.string.sell);
					}else if (TextUtils.equals(orderBean.getOrder_type(),"3")){
						showColor = buyColor;
						oName = resources.getString(R.string.subscription);
					}else if (TextUtils.equals(orderBean.getOrder_type(),"5")){
						showColor = buyColor;
						oName = resources.getString(R.string.purchase);
					}

					tvName.setTextColor(showColor);
					tvTime.setTextColor(showColor);
					tvName.setText(oName + space + stockName);
					tvTime.setText(DateUtils.secondsTimeToString(orderBean.getCreate_time(), "yyyy.MM.dd HH:mm"));

					tvVolume.setText(orderBean.getStock_count());
					tvTurn.setText(orderBean.getTrade_count());
				}	break;
				}
				break;
		}

		// A new listener is made on every bind, so the captured position matches the row currently
		// shown; it passes the clicked view and that position to mOnItemClickListener.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mOnItemClickListener.onItemClick(view,position);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}
}
