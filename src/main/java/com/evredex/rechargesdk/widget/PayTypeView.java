/*
 * Shows the list of payment methods held by RechargeManager and reports the user's choice back to
 * RechargeActivity. init inflates the layout, binds a PayTypeAdapter over
 * RechargeManager.getInstance().getPayItems() and wires the back button, which calls
 * activity.showPayView(null). The adapter draws each row's logo, name and prompt from the item's
 * key and marks the server's default method with a check image until the user first taps a row. A
 * tap moves the check to the tapped row, remembers that row in oldSelectView and passes its
 * ItemInfo to activity.showPayView; setItemClickEnabled can block these taps.
 */
package com.evredex.rechargesdk.widget;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredex.rechargesdk.activity.RechargeActivity;
import com.evredex.rechargesdk.manager.RechargeManager;
import com.evredex.rechargesdk.entity.BussItemInfo;
import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.utils.Constants;
import com.evredex.rechargesdk.utils.ResourceUtils;

import java.util.List;

public class PayTypeView extends LinearLayout {
    RechargeActivity activity;
    public ImageView backBtn;
    /**
     * getView stores the whole inflated row here for the default item, while a tap stores the
     * tapped rl_paytype_item layout; the click listener compares by object identity.
     */
    View oldSelectView;/********** 上一次选择的支付方式界面 **********/
    private ListView payTypeListView;
    private int pos = -1;
    /**
     * Only setItemClickEnabled changes it, and it gates row taps only, not the back button.
     */
    boolean clickEnabled = true;/********** 标志位，控制列表子项是否可点击 **********/
    /**
     * Once true, getView stops setting the check image's visibility, so rows keep whatever check
     * state the taps gave them.
     */
    boolean isClicked = false;/********** 用户是否点击过列表的子项，false：没有点击过，true：点击过 **********/
    View.OnClickListener onClickListener = new BackClickListener();

    public PayTypeView(RechargeActivity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.activity = activity;
        init();
    }

    public PayTypeView(RechargeActivity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
        this.activity = activity;
        init();
    }

    public PayTypeView(RechargeActivity activity, ItemInfo itemInfo) {
        super(activity);
        this.activity = activity;
        init();
    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the back button is registered with this listener, and it hands null to
            // showPayView instead of an item.
            if (v.getId() == ResourceUtils.getResourceId(activity, "iv_back", "id")) {
                activity.showPayView(null);
            }
        }
    }

    private void init() {

        // Reset so the first draw of the list shows the check on the server's default item.
        isClicked = false;

        // Inflating with a null parent ignores the root's XML layout params, so it is added to
        // this LinearLayout with default params.
        View root = LayoutInflater.from(activity).inflate(ResourceUtils.getResourceId(activity, "sw_view_paytype", "layout"), null);

        backBtn = root.findViewById(ResourceUtils.getResourceId(activity, "iv_back", "id"));
        payTypeListView = root.findViewById(ResourceUtils.getResourceId(activity, "paytype_list", "id"));
        PayTypeAdapter payTypeAdapter = new PayTypeAdapter(RechargeManager.getInstance().getPayItems());
        // The adapter keeps the list reference taken at this moment; row positions index straight
        // into it.
        payTypeListView.setAdapter(payTypeAdapter);
        backBtn.setOnClickListener(onClickListener);
        this.addView(root);
    }

    /**
     * 列表支付项适配器，填充数据
     */
    class PayTypeAdapter extends BaseAdapter {

        List<ItemInfo> dataList;

        public PayTypeAdapter(List<ItemInfo> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public ItemInfo getItem(int position) {
            if (dataList == null) {
                return null;
            }
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row positions double as ids, so an id is only stable while the list order is
            // unchanged.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ItemInfo itemInfo = getItem(position);
            View item;
            ViewHolder holder;
            // Rows are recycled: a new row caches its child views in a ViewHolder stored as its
            // tag, and a reused row reads the holder back instead of calling findViewById again.
            if (convertView == null) {

                item = LayoutInflater.from(activity).inflate(ResourceUtils.getResourceId(activity, "sw_paytype_item", "layout"), null);

                holder = new ViewHolder();
                holder.layout = item.findViewById(ResourceUtils.getResourceId(activity, "rl_paytype_item", "id"));
                holder.logo = item.findViewById(ResourceUtils.getResourceId(activity, "iv_paytype_logo", "id"));
                holder.name = item.findViewById(ResourceUtils.getResourceId(activity, "tv_paytype_name", "id"));
                holder.prompt = item.findViewById(ResourceUtils.getResourceId(activity, "tv_paytype_tip", "id"));
                holder.checkImage = item.findViewById(ResourceUtils.getResourceId(activity, "iv_paytype_check", "id"));
                holder.shade = item.findViewById(ResourceUtils.getResourceId(activity, "view_shade", "id"));
                item.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                item = convertView;
            }

            // Set before the key branches so the balance branch can overwrite the name with the
            // balance text.
            holder.name.setText(itemInfo.getName());

            // The key picks the logo drawable and a default prompt; a promotion or the balance
            // check further down may replace that prompt.
            if (Constants.PAYMODE_ALIPAY.equals(itemInfo.getKey())) {
                holder.logo.setImageResource(activity.getResourceId("sw_ico_alipay", "drawable"));
                holder.prompt.setText("推荐" + itemInfo.getName() + "用户使用");
            } else if (Constants.PAYMODE_WXPAY.equals(itemInfo.getKey())) {
                holder.logo.setImageResource(activity.getResourceId("sw_ico_wechat", "drawable"));
                holder.prompt.setText("推荐" + itemInfo.getName() + "用户使用");
            } else if (Constants.PAYMODE_MQQPAY.equals(itemInfo.getKey())) {
                holder.logo.setImageResource(activity.getResourceId("sw_ico_qq", "drawable"));
                holder.prompt.setText("推荐" + itemInfo.getName() + "用户使用");
            } else if (Constants.PAYMODE_BALANCE.equals(itemInfo.getKey())) {
                holder.logo.setImageResource(activity.getResourceId("sw_ico_balance", "drawable"));
                holder.prompt.setText("使用示例钱包余额支付");
                // Requires a non-empty buss item list for the balance item, since get(0) is called
                // before the null and size check below.
                holder.name.setText("账户余额：¥" + itemInfo.getBussItemList().get(0).getCashUseableBalance() + "元");
            } else if (Constants.PAYMODE_ALIPAY_CREDIT.equals(itemInfo.getKey())) {
                holder.logo.setImageResource(activity.getResourceId("sw_ico_alipay_credit", "drawable"));
                holder.prompt.setText("推荐" + itemInfo.getName() + "用户使用");
            }

            List<BussItemInfo> bussItemInfos = itemInfo.getBussItemList();

            // Only the first BussItemInfo is consulted for the default mark and the promotion.
            if ((bussItemInfos != null) && (bussItemInfos.size() > 0)) {
                BussItemInfo bussItemInfo = bussItemInfos.get(0);

                // Before any tap, a row whose first buss item has a non-empty default pay mode
                // gets the check and becomes oldSelectView; if rows 0 and 2 both have one, the row
                // drawn last holds it.
                if (!isClicked) {
                    if (TextUtils.isEmpty(bussItemInfo.getDefaultPayMode())) {
                        holder.checkImage.setVisibility(View.INVISIBLE);
                    } else {
                        holder.checkImage.setVisibility(View.VISIBLE);
                        oldSelectView = item;
                    }
                }

                // A non-empty promotion replaces the key's prompt and is shown in the orange
                // color; otherwise the prompt turns gray.
                if (!TextUtils.isEmpty(bussItemInfo.getPromotion())) {
                    holder.prompt.setText(bussItemInfo.getPromotion());
                    holder.prompt.setTextColor(activity.getResources().getColor(activity.getResourceId("sw_text_orange", "color")));
                } else {
                    holder.prompt.setTextColor(activity.getResources().getColor(activity.getResourceId("sw_text_gray", "color")));
                }

            }

            //钱包余额不足时，提示
            if (Constants.PAYMODE_BALANCE.equals(itemInfo.getKey()) && (position != 0)) {
                holder.prompt.setText("余额不足");
                holder.layout.setEnabled(false);
                holder.shade.setVisibility(View.VISIBLE);
            } else {
                holder.shade.setVisibility(View.INVISIBLE);
                holder.layout.setEnabled(true);
            }

            // A new listener is attached on every bind so a recycled row reports its current
            // position, not the one it was first built for.
            holder.layout.setOnClickListener(new ItemClickListener(position));

            return item;
        }

        /**
         * 列表子项的点击事件，显示某个选中的支付方式
         */
        class ItemClickListener implements View.OnClickListener {

            int position;

            ItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Set before the clickEnabled check, so even a blocked tap stops getView from
                // restoring the default check.
                isClicked = true;
                if (!clickEnabled) {
                    return;
                }
                // Tapping the row already recorded as selected skips the check swap and just
                // reports the item again.
                if (v == oldSelectView) {
                    //点击的是先前选中的项，返回
                    activity.showPayView(dataList.get(position));
                    return;
                }
                //更新选中状态标记
                if (oldSelectView != null) {
                    // Looks up the check image by the same id as holder.checkImage, since only the
                    // row view is kept, not its holder.
                    oldSelectView.findViewById(ResourceUtils.getResourceId(activity, "iv_paytype_check", "id")).setVisibility(View.INVISIBLE);
                }
                v.findViewById(ResourceUtils.getResourceId(activity, "iv_paytype_check", "id")).setVisibility(View.VISIBLE);
                //选择支付方式，跳转
                activity.showPayView(dataList.get(position));
                //记录当前选择的view
                oldSelectView = v;
            }
        }

    }

    /**
     * Holds one row's child views so getView can rebind a recycled row without searching its tree.
     */
    class ViewHolder {
        RelativeLayout layout;
        ImageView logo;
        TextView name;
        TextView prompt;
        ImageView checkImage;
        public View shade;
    }

    public int getPosition() {
        return pos;
    }

    /**
     * Callers can block row selection, for example while a payment is in progress, without
     * disabling the list itself.
     */
    public void setItemClickEnabled(boolean enable) {
        clickEnabled = enable;
    }
}
