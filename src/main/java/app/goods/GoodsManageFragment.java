/*
 * Manages one goods item that arrives as JSON in the activity intent. It can put the item on or
 * off the shelf, delete it, move it to another class (special), create a new class, or show a grid
 * of share targets. Each server call is an ApiCallback inner class: buildRequest shows the loading
 * dialog, and onResponse hides it, checks the reply with AppUtils.checkResponse, then updates
 * fields, views or the shared CartCounter. onClick shares pendingAction, classList and
 * selectedClassIndex with those callbacks, so they are set before a task starts. Shelf changes
 * reach the button through GoodsManageHandler.
 */
package app.goods;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.CartCounter;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.ShareProvider;

import app.share.ShareItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import image.ImageUtils;

public class GoodsManageFragment extends BaseFragment implements ShareProvider {

    /**
     * Placeholder inside the class sheet. LoadClassListRequest shows it when classList ends up
     * empty and hides it otherwise.
     */
    private View emptyView;
    /**
     * The whole goods JSON from the intent. Its special_id decides which class is marked when the
     * list loads, and UpdateClassRequest writes a new class back into it.
     */
    private JSONObject goodsData;
    private JSONObject goodsDetail;
    private JSONObject goodsImages;
    /**
     * Display width in pixels, read once in onCreate and used to size the add-class dialog.
     */
    private int screenWidth;
    private String goodsId;
    /**
     * Whether the goods is on shelf. initView and GoodsManageHandler read it to pick the button
     * face, and MarketableRequest flips it after an accepted change.
     */
    boolean marketable;
    CartCounter shopUser;
    private TextView classNameView;
    ImageView undercarriageIcon;
    TextView undercarriageText;
    private GridView goodsGrid;
    /**
     * Value sent as the marketable parameter: "true" or "false" for a shelf change, "del" for a
     * delete. MarketableRequest reads it again when the reply arrives to choose its branch.
     */
    private String pendingAction;
    private LayoutInflater inflater;
    private EditText classNameInput;
    private Dialog addClassDialog;
    static final int MSG_REFRESH_STATUS = 4096;
    /**
     * Share target codes 256 to 262; each one picks an icon in ShareGridAdapter.getView.
     */
    private final int SHARE_WECHAT = 256;
    private final int SHARE_WECHAT_CIRCLE = 257;
    private final int SHARE_QRCODE = 258;
    private final int SHARE_QQ_ZONE = 259;
    private final int SHARE_QQ = 260;
    private final int SHARE_COPY_LINK = 261;
    private final int SHARE_SMS = 262;
    /**
     * Share grid rows. Each is a JSONObject with a display name and one of the codes above, filled
     * in onCreate in grid order.
     */
    private List shareItems = new ArrayList();
    private Dialog classDialog;
    /**
     * Classes shown in the class sheet. LoadClassListRequest only appends to it, and onClick
     * clears it when the sheet opens or closes through its buttons.
     */
    List classList = new ArrayList();
    ClassListAdapter classAdapter;
    /**
     * Position in classList of the chosen class, or -1 for none. The confirm button sends an
     * update only when it is 0 or more.
     */
    int selectedClassIndex = -1;
    private Handler handler = new GoodsManageHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the goods from the EXTRA_DATA string. If that isn't valid JSON, the exception is
        // logged and goodsData, goodsDetail and goodsImages stay null.
        super.onCreate(savedInstanceState);
        this.shopUser = AgentApplication.getCartCounter(this.activity);
        // The width is measured here because initView needs it before the add-class dialog is
        // sized.
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        Intent intent = this.activity.getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("com.drararia.westore.EXTRA_DATA");
            try {
                this.goodsData = new JSONObject(data);
                this.goodsId = this.goodsData.optString("goods_id");
                if (this.goodsData != null) {
                    this.marketable = this.goodsData.optBoolean("marketable");
                    this.goodsDetail = this.goodsData.optJSONObject("detail");
                    if (this.goodsDetail != null) {
                        this.goodsImages = this.goodsDetail.optJSONObject("images");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            this.shareItems.add(new JSONObject().put("name", "微信").put("type", SHARE_WECHAT));
            this.shareItems.add(new JSONObject().put("name", "朋友圈").put("type", SHARE_WECHAT_CIRCLE));
            this.shareItems.add(new JSONObject().put("name", "二维码").put("type", SHARE_QRCODE));
            this.shareItems.add(new JSONObject().put("name", "QQ空间").put("type", SHARE_QQ_ZONE));
            this.shareItems.add(new JSONObject().put("name", "QQ").put("type", SHARE_QQ));
            this.shareItems.add(new JSONObject().put("name", "复制链接").put("type", SHARE_COPY_LINK));
            this.shareItems.add(new JSONObject().put("name", "发短信").put("type", SHARE_SMS));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.titleBar.setTitle(R.string.goods_manage_title);
    }

    @Override
    public void showShareSuccess(String shareName) {
        showMessage(getString(R.string.share_success, shareName));
    }

    private void showMessage(String msg) {
        // Posting through the handler runs MessageRunnable on the handler's looper rather than on
        // the caller's thread.
        this.handler.post(new MessageRunnable(this, msg));
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the main view and both dialogs and sends their button clicks to onClick. It reads
        // marketable and goodsData, so it relies on onCreate having filled them.
        super.initView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        this.rootView = inflater.inflate(R.layout.fragment_goods_manage_main, null);
        this.goodsGrid = (GridView) findView(R.id.goods_manage_grid);
        this.classNameView = (TextView) findView(R.id.goods_mange_class_name);
        this.undercarriageIcon = (ImageView) findView(R.id.goods_manage_undercarriage);
        this.undercarriageText = (TextView) findView(R.id.goods_manage_undercarriage_text);
        // The button offers the opposite of the current state. An on-shelf goods shows the
        // take-down icon and label, an off-shelf one the put-up pair. GoodsManageHandler repeats
        // this choice after each change.
        if (this.marketable) {
            this.undercarriageIcon.setImageResource(R.drawable.goods_manget_undercarriage_down);
            this.undercarriageText.setText("下架");
        } else {
            this.undercarriageIcon.setImageResource(R.drawable.goods_manget_undercarriage_up);
            this.undercarriageText.setText("上架");
        }
        this.goodsGrid.setOnItemClickListener(new ShareItemClickListener(this));
        this.classDialog = new Dialog(this.activity, R.style.manage_dialog);
        View classDialogView = inflater.inflate(R.layout.goods_calss_list_dialog, null);
        this.emptyView = classDialogView.findViewById(R.id.goods_dialog_null);
        // Outside touches can't close the class sheet; only its own buttons or a cancel, which
        // goes to ClassDialogCancelListener, do.
        this.classDialog.setCanceledOnTouchOutside(false);
        this.classDialog.setContentView(classDialogView);
        this.classDialog.setOnCancelListener(new ClassDialogCancelListener(this));
        Window dialogWindow = this.classDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Together with BOTTOM gravity this gives a full-width sheet at the bottom.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(layoutParams);
        ListView classListView = (ListView) classDialogView.findViewById(R.id.goods_dialog_listview);
        this.addClassDialog = new Dialog(this.activity, R.style.add_dialog);
        View addClassDialogView = inflater.inflate(R.layout.goods_class_dialog, null);
        this.addClassDialog.setContentView(addClassDialogView);
        Window addClassDialogWindow = this.addClassDialog.getWindow();
        WindowManager.LayoutParams addClassDl = addClassDialogWindow.getAttributes();
        addClassDialogWindow.setGravity(Gravity.CENTER);
        // The width is in pixels and the dialog is centred: on a 1080-pixel-wide screen it is 990
        // wide, leaving 45 pixels on each side.
        addClassDl.width = this.screenWidth - 90;
        addClassDialogWindow.setAttributes(addClassDl);
        addClassDialogView.findViewById(R.id.goods_class_delect).setOnClickListener(this);
        addClassDialogView.findViewById(R.id.goods_class_submit).setOnClickListener(this);
        // ClassListAdapter reads classList, which stays empty until the class sheet is opened.
        this.goodsGrid.setAdapter(new ShareGridAdapter());
        this.classAdapter = new ClassListAdapter();
        classListView.setAdapter(this.classAdapter);
        this.classNameInput = (EditText) addClassDialogView.findViewById(R.id.goods_class_content);
        classDialogView.findViewById(R.id.goods_new_class_line).setOnClickListener(this);
        classDialogView.findViewById(R.id.goods_new_class_confirm).setOnClickListener(this);
        classDialogView.findViewById(R.id.goods_new_class_exit).setOnClickListener(this);
        findView(R.id.goods_manage_class_rel).setOnClickListener(this);
        findView(R.id.goods_manage_info).setOnClickListener(this);
        findView(R.id.goods_manage_undercarriage).setOnClickListener(this);
        findView(R.id.goods_manage_preview).setOnClickListener(this);
        findView(R.id.goods_manage_delect).setOnClickListener(this);
        // Without goods data, the class name label keeps its layout text.
        if (this.goodsData != null) {
            this.classNameView.setText(this.goodsData.optString("special_name"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One handler serves the main buttons and both dialogs' buttons, dispatched by view id.
        // Each case returns, so none falls through.
        switch (v.getId()) {
            case R.id.goods_manage_info:
                // Opens the goods page with this goods id under the class-id extra, the same
                // intent GoodsInfoClickListener builds.
                startActivity(AgentActivity.newIntent(this.activity, AgentActivity.FRAGMENT_GOODS_PAGE).putExtra("com.drararia.westore.EXTRA_CLASS_ID", this.goodsId));
                return;
            case R.id.goods_manage_class_rel:
                // The list and its selection are cleared before loading, because
                // LoadClassListRequest only appends. Without this, reopening the dialog would
                // duplicate entries, and a confirm before the list is back would pick from none.
                this.classDialog.show();
                this.classList.clear();
                this.selectedClassIndex = -1;
                AppUtils.executeTask(new ApiTask(), new LoadClassListRequest());
                return;
            case R.id.goods_new_class_line:
                this.addClassDialog.show();
                return;
            case R.id.goods_new_class_confirm:
                // The sheet closes before the update is sent. classList is cleared whether or not
                // a class was picked, so the next opening starts from an empty list.
                this.classDialog.dismiss();
                if (this.selectedClassIndex >= 0) {
                    JSONObject object = (JSONObject) this.classList.get(this.selectedClassIndex);
                    AppUtils.executeTask(new ApiTask(), new UpdateClassRequest(object.optString("special_id"), object.optString("special_name")));
                } else {
                    AppUtils.showToast(this.activity, "请选择商品分类");
                }
                this.classList.clear();
                return;
            case R.id.goods_new_class_exit:
                this.classDialog.dismiss();
                this.classList.clear();
                return;
            case R.id.goods_manage_undercarriage:
                // pendingAction holds the target state, the opposite of marketable, so an on-shelf
                // goods sends "false". It is set before the task starts because buildRequest and
                // onResponse both read it.
                if (this.marketable) {
                    this.pendingAction = "false";
                } else {
                    this.pendingAction = "true";
                }
                AppUtils.executeTask(new ApiTask(), new MarketableRequest());
                return;
            case R.id.goods_manage_preview:
                // Preview passes the goods id under EXTRA_DATA to the goods list screen.
                startActivity(AgentActivity.newIntent(this.activity, AgentActivity.FRAGMENT_GOODS_LIST).putExtra("com.drararia.westore.EXTRA_DATA", this.goodsId));
                return;
            case R.id.goods_manage_delect:
                // Delete reuses MarketableRequest; the "del" value, sent as marketable, selects
                // the delete branch in its onResponse.
                this.pendingAction = "del";
                AppUtils.executeTask(new ApiTask(), new MarketableRequest());
                return;
            case R.id.goods_class_submit:
                String className;
                // The dialog is dismissed first, so an empty name closes it with a toast. The
                // typed text isn't cleared and is still there on the next opening.
                this.addClassDialog.dismiss();
                className = this.classNameInput.getText().toString();
                if (TextUtils.isEmpty(className)) {
                    AppUtils.showToast(this.activity, "请输入分类名称");
                    return;
                } else {
                    AppUtils.executeTask(new ApiTask(), new AddClassRequest(className));
                    return;
                }
            case R.id.goods_class_delect:
                this.addClassDialog.dismiss();
                return;
            default:
                return;
        }
    }

    @Override
    public String getShareText() {
        // Builds the share sentence around the goods name taken from the detail object.
        return "我向你推荐一件极品好货:" + this.goodsDetail.optString("name") + "点击链接直接去购买";
    }

    @Override
    public String getBigImageUrl() {
        return this.goodsImages.optString("big_url");
    }

    @Override
    public String getShareUrl() {
        // The goods id is appended to a fixed page URL as the goods_id query parameter.
        return "http://shop.example/index.php/wap/agoods-info.html?goods_id=" + this.goodsId;
    }

    @Override
    public String getShareImageUrl() {
        // Takes the URL from getBigImageUrl and maps it with ImageUtils.toLocalPath. With no URL
        // it returns null instead of mapping an empty string.
        String imageUrl = getBigImageUrl();
        return !TextUtils.isEmpty(imageUrl) ? ImageUtils.toLocalPath(imageUrl) : null;
    }

    /**
     * Shared by shelf changes and delete. On an accepted reply, a shelf change sets marketable and
     * sends MSG_REFRESH_STATUS so GoodsManageHandler redraws the button and moves the counter; a
     * delete finishes the activity. A rejected reply changes no state.
     */
    class MarketableRequest implements ApiCallback {

        @Override
        public void onResponse(String response) {
            try {
                // The loading dialog shown in buildRequest is hidden before the reply is parsed,
                // so it also goes away when parsing throws.
                GoodsManageFragment.this.hideLoadingDialog();
                JSONObject jData = new JSONObject(response);
                if (AppUtils.checkResponse(GoodsManageFragment.this.activity, jData)) {
                    if ("true".equals(GoodsManageFragment.this.pendingAction)) {
                        AppUtils.showToast(GoodsManageFragment.this.activity, "上架成功");
                        GoodsManageFragment.this.marketable = true;
                        GoodsManageFragment.this.handler.sendEmptyMessage(MSG_REFRESH_STATUS);
                    } else if ("false".equals(GoodsManageFragment.this.pendingAction)) {
                        AppUtils.showToast(GoodsManageFragment.this.activity, "下架成功");
                        GoodsManageFragment.this.marketable = false;
                        GoodsManageFragment.this.handler.sendEmptyMessage(MSG_REFRESH_STATUS);
                    } else if ("del".equals(GoodsManageFragment.this.pendingAction)) {
                        AppUtils.showToast(GoodsManageFragment.this.activity, "删除成功");
                        // A delete lowers the counter only if the goods was on shelf, mirroring
                        // the handler, which raises it when a goods goes on shelf. Deleting an
                        // off-shelf goods leaves the count alone.
                        if (GoodsManageFragment.this.marketable) {
                            GoodsManageFragment.this.shopUser.setCount(GoodsManageFragment.this.shopUser.getCount() - 1);
                        }
                        // After a delete this screen has nothing left to manage, so the activity
                        // is finished.
                        GoodsManageFragment.this.activity.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ApiRequest buildRequest() {
            GoodsManageFragment.this.showLoadingDialog();
            // Shelf changes and class moves both call edit_products and differ only in their
            // parameters: marketable here, special_id in UpdateClassRequest.
            ApiRequest request = new ApiRequest("http://shop.example/index.php/api", "microshop.special.edit_products");
            request.addParam("marketable", GoodsManageFragment.this.pendingAction);
            request.addParam("goods_id", GoodsManageFragment.this.goodsId);
            return request;
        }
    }

    /**
     * Moves the goods to the class picked in the sheet, carrying that class's id and name from
     * classList.
     */
    class UpdateClassRequest implements ApiCallback {

        private String specialId;
        private String specialName;

        public UpdateClassRequest(String specialId, String specialName) {
            this.specialId = specialId;
            this.specialName = specialName;
        }

        @Override
        public void onResponse(String response) {
            try {
                GoodsManageFragment.this.hideLoadingDialog();
                JSONObject jData = new JSONObject(response);
                if (AppUtils.checkResponse(GoodsManageFragment.this.activity, jData)) {
                    AppUtils.showToast(GoodsManageFragment.this.activity,
                            "修改分类成功");
                    // Writing the new id and name back into goodsData keeps the next list load in
                    // step, because LoadClassListRequest marks as selected the entry whose
                    // special_id equals goodsData's.
                    GoodsManageFragment.this.classNameView.setText(this.specialName);
                    GoodsManageFragment.this.goodsData.remove("special_id");
                    GoodsManageFragment.this.goodsData.put("special_id", this.specialId);
                    GoodsManageFragment.this.goodsData.remove("special_name");
                    GoodsManageFragment.this.goodsData.put("special_name", this.specialName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ApiRequest buildRequest() {
            GoodsManageFragment.this.showLoadingDialog();
            ApiRequest request = new ApiRequest("http://shop.example/index.php/api", "microshop.special.edit_products");
            request.addParam("goods_id", GoodsManageFragment.this.goodsId);
            request.addParam("special_id", this.specialId);
            return request;
        }
    }

    /**
     * Creates a class with the typed name for the current shop.
     */
    class AddClassRequest implements ApiCallback {

        private String className;

        public AddClassRequest(String className) {
            this.className = className;
        }

        @Override
        public void onResponse(String response) {
            try {
                // The class sheet is closed when the reply arrives, so opening it again reloads
                // classList from the server.
                GoodsManageFragment.this.classDialog.dismiss();
                GoodsManageFragment.this.hideLoadingDialog();
                JSONObject jData = new JSONObject(response);
                if (AppUtils.checkResponse(GoodsManageFragment.this.activity, jData)) {
                    AppUtils.showToast(GoodsManageFragment.this.activity,
                            "添加成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ApiRequest buildRequest() {
            GoodsManageFragment.this.showLoadingDialog();
            ApiRequest request = new ApiRequest("http://shop.example/index.php/api", "microshop.special.add");
            request.addParam("shop_id", GoodsManageFragment.this.shopUser.getShopId());
            request.addParam("special_name", this.className);
            return request;
        }
    }

    /**
     * Fills classList from data.items.list and marks the goods' current class, then refreshes the
     * sheet.
     */
    class LoadClassListRequest implements ApiCallback {

        @Override
        public void onResponse(String response) {
            try {
                GoodsManageFragment.this.hideLoadingDialog();
                JSONObject jData = new JSONObject(response);
                if (AppUtils.checkResponse(GoodsManageFragment.this.activity, jData)) {
                    JSONObject data = jData.optJSONObject("data");
                    if (data != null) {
                        JSONArray jArray = data.optJSONObject("items").optJSONArray("list");
                        if (jArray != null && jArray.length() > 0) {
                            for (int index = 0; index < jArray.length(); index++) {
                                JSONObject info = jArray.optJSONObject(index);
                                // Entries whose default field is non-zero are skipped; a missing
                                // field reads as 0 and is kept. The recorded index is classList's
                                // size before the add, so it counts only kept entries. With list
                                // [A, B(default 1), C] where C matches, classList becomes [A, C]
                                // and selectedClassIndex becomes 1.
                                if (info.optInt("default") == 0) {
                                    if (info.optString("special_id").equals(GoodsManageFragment.this.goodsData.optString("special_id"))) {
                                        info.put("isSelect", true);
                                        GoodsManageFragment.this.selectedClassIndex = GoodsManageFragment.this.classList.size();
                                    } else {
                                        info.put("isSelect", false);
                                    }
                                    GoodsManageFragment.this.classList.add(info);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block refreshes the adapter and the placeholder even when parsing
                // throws, so the sheet always matches classList after a reply.
                GoodsManageFragment.this.classAdapter.notifyDataSetChanged();
                if (GoodsManageFragment.this.classList.size() <= 0) {
                    GoodsManageFragment.this.emptyView.setVisibility(View.VISIBLE);
                } else {
                    GoodsManageFragment.this.emptyView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public ApiRequest buildRequest() {
            GoodsManageFragment.this.showLoadingDialog();
            ApiRequest request = new ApiRequest("http://shop.example/index.php/api", "microshop.special.index");
            request.addParam("shop_id", String.valueOf(GoodsManageFragment.this.shopUser.getShopId()));
            request.addParam("order", "ordernum");
            request.addParam("order_type", "ASC");
            return request;
        }
    }

    /**
     * Grid rows are the shareItems entries, with the position used as the id.
     */
    public class ShareGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return GoodsManageFragment.this.shareItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public JSONObject getItemAt(int position) {
            return (JSONObject) GoodsManageFragment.this.shareItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = GoodsManageFragment.this.inflater.inflate(R.layout.goods_grid_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.goods_item_icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.goods_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JSONObject item = getItemAt(position);
            // The item is also stored on the row under the good_class_bar key, separate from the
            // ViewHolder kept in the plain tag.
            convertView.setTag(R.id.good_class_bar, item);
            holder.nameText.setText(item.optString("name"));
            // A type outside 256 to 262 sets no icon, so a recycled view keeps the one it last
            // showed.
            switch (item.optInt("type")) {
                case SHARE_WECHAT:
                    holder.icon.setImageResource(R.drawable.share_wechat);
                    break;
                case SHARE_WECHAT_CIRCLE:
                    holder.icon.setImageResource(R.drawable.share_wechat_circle);
                    break;
                case SHARE_QRCODE:
                    holder.icon.setImageResource(R.drawable.share_qrcode);
                    break;
                case SHARE_QQ_ZONE:
                    holder.icon.setImageResource(R.drawable.share_qqblog);
                    break;
                case SHARE_QQ:
                    holder.icon.setImageResource(R.drawable.share_qq);
                    break;
                case SHARE_COPY_LINK:
                    holder.icon.setImageResource(R.drawable.share_copy);
                    break;
                case SHARE_SMS:
                    holder.icon.setImageResource(R.drawable.share_sms);
                    break;
            }
            return convertView;
        }

        class ViewHolder {

            private ImageView icon;
            private TextView nameText;
        }
    }

    /**
     * Rows for the class sheet, each showing the class name, its goods count and a selected or
     * unselected icon.
     */
    public class ClassListAdapter extends BaseAdapter {

        // the screen, for the row listeners
        final GoodsManageFragment fragment = GoodsManageFragment.this;

        @Override
        public int getCount() {
            return GoodsManageFragment.this.classList.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public JSONObject getItemAt(int position) {
            return (JSONObject) GoodsManageFragment.this.classList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = GoodsManageFragment.this.inflater.inflate(R.layout.goods_item_add, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.goods_class_new_icon);
                holder.addText = (TextView) convertView.findViewById(R.id.goods_class_new_add);
                holder.numText = (TextView) convertView.findViewById(R.id.goods_class_new_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final JSONObject info = getItemAt(position);
            String className = info.optString("special_name");
            String classCount = info.optString("products_count");
            // Android's optString returns the text "null" for a JSON null, so a null name shows as
            // empty and a null count as 0.
            if ("null".equals(className)) {
                className = "";
            }
            holder.addText.setText(className);
            if ("null".equals(classCount)) {
                classCount = "0";
            }
            holder.numText.setText("(" + classCount + "件商品)");
            // Drawing a selected row also sets selectedClassIndex to its position, so the index
            // follows the isSelect flags in classList whenever rows are drawn.
            if (info.optBoolean("isSelect")) {
                GoodsManageFragment.this.selectedClassIndex = position;
                holder.icon.setImageResource(R.drawable.goods_select);
            } else {
                holder.icon.setImageResource(R.drawable.goods_no_select);
            }
            // A new listener is attached on each bind so the click carries this row's info, not
            // the one a recycled view held before.
            convertView.setOnClickListener(new ClassSelectClickListener(this, info));
            return convertView;
        }

        class ViewHolder {

            private ImageView icon;
            private TextView addText;
            private TextView numText;
        }
    }
}
