/*
 * Manages a shop's custom categories: it loads them on each resume, shows them in a swipe-menu
 * list, adds one through a dialog, deletes rows and enters an edit mode whose order can be saved
 * back to the server. Each server call is an ApiCallback run by AppUtils.executeTask. Its
 * buildRequest shows the loading dialog and sets the parameters, and its onResponse hides the
 * dialog, checks the result and updates classList, the one list that ClassAdapter renders.
 * editMode and actionState are switched together. The adapter reads actionState to pick each row's
 * controls, so a change to it only shows after notifyDataSetChanged.
 */
package app.goods;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Xiyoums.R;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.CartCounter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

public class GoodsClassFragment extends BaseFragment {
	private SwipeMenuListView listView;
	BaseAdapter adapter;
	/**
	 * Shared by the adapter and every callback; its order is the display order and the order sent
	 * when saving.
	 */
	ArrayList<JSONObject> classList = new ArrayList<>();
	private LayoutInflater layoutInflater;
	private Button saveButton;
	/**
	 * True while rows show delete and move controls; always set alongside actionState.
	 */
	private boolean editMode = false;
	private ImageView backButton,editButton,addButton;
	private Dialog addDialog;
	private EditText contentInput;
	/**
	 * Pixel width for the add dialog, computed in onCreate and applied in initView, so onCreate
	 * must run first.
	 */
	private int dialogWidth;
	/**
	 * Supplies the shop id sent with the load and add requests.
	 */
	private CartCounter shopInfo;
	private TextView noClassText;
	private LinearLayout emptyLayout;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setShowTitleBar(false);
		shopInfo = AgentApplication.getCartCounter(activity);
		DisplayMetrics dm = new DisplayMetrics();  
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Leaves a 90 px margin, e.g. a 1080 px wide screen gives a 990 px dialog.
		dialogWidth = width -90 ; 
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.initView(inflater, container, savedInstanceState);
		layoutInflater = inflater;
		// Inflated without a parent, so the layout's root layout params are not applied against a
		// container.
		rootView = inflater.inflate(R.layout.fragment_goods_classify_main, null);
		
		listView = (SwipeMenuListView) findView(R.id.goods_class_listview);
		noClassText = (TextView) findView(R.id.goods_class_no_text);
		saveButton = (Button) findView(R.id.goods_class_save); 
		emptyLayout = (LinearLayout) findView(R.id.goods_class_null); 
		backButton = (ImageView) findView(R.id.goods_class_back); 
		editButton = (ImageView) findView(R.id.goods_class_edit); 
		addButton = (ImageView) findView(R.id.goods_class_add); 
		
		adapter = new ClassAdapter();
		listView.setAdapter(adapter);
		// The add dialog is built once here and reused; each open only calls show.
		addDialog = new Dialog(activity, R.style.add_dialog);
		View dialogView = inflater.inflate(R.layout.goods_class_dialog, null);
		addDialog.setContentView(dialogView);
		Window dialogWindow = addDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Uses dialogWidth from onCreate; the gravity and width only take effect once written back
		// with setAttributes.
		lp.width = dialogWidth;
		dialogWindow.setAttributes(lp);
		// Both dialog buttons route to this fragment's onClick, which tells them apart by view id.
		dialogView.findViewById(R.id.goods_class_delect).setOnClickListener(this);
		dialogView.findViewById(R.id.goods_class_submit).setOnClickListener(this);
		// The empty-state row and the add icon both open the same dialog.
		findView(R.id.goods_class_new_lin).setOnClickListener(this);
		contentInput = (EditText) dialogView.findViewById(R.id.goods_class_content);
		addButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		backButton.setOnLongClickListener(new BackLongClickListener(GoodsClassFragment.this));
		setupSwipeMenu();
		
	}
	@Override
	public void onResume() {
		// Clearing before the load keeps a second resume from appending the same categories twice.
		classList.clear();
		loadClasses();
		super.onResume();
	}
	private void loadClasses(){
		ApiTask task =new ApiTask();
		AppUtils.executeTask(task,new LoadClassesCallback());
	}
	
	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	private class ClassViewHolder{
		private ImageView upButton;
		private ImageView downButton;
		private ImageView deleteButton;
		private TextView countText;
		private TextView nameText;
		private ImageView rightArrow;
	}
	
	
	/**
	 * Scales by screen density, e.g. 70 dp at density 2.0 gives 140 px.
	 */
	private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
	
	private void setupSwipeMenu(){
		// create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Items are added edit first, delete second, so that order fixes their index within
            // each row's menu.
            @Override
            public void create(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem openItem = new SwipeMenuItem(activity);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0x01, 0x99,0xff)));
                openItem.setWidth(dpToPx(70));
                openItem.setTitle("编辑");
                openItem.setTitleSize(13);
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        activity);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.RED
                        ));
                // set item width
                deleteItem.setWidth(dpToPx(70));
                // set item title
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(13);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
		
        // Menu taps and row taps go to separate listener objects that hold this fragment.
        listView.setOnMenuItemClickListener(new MenuItemClickListener(GoodsClassFragment.this));
        listView.setOnItemClickListener(new ClassItemClickHandler(GoodsClassFragment.this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event acts; held-key repeats fall through to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// In edit mode back only returns to the normal list and sends no save request.
			if(editMode){
				editMode = false;
				actionState = 1;
				saveButton.setVisibility(View.GONE);
				addButton.setVisibility(View.VISIBLE);
				editButton.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}else{
				activity.finish();
			}
			// Consumes the key in both branches so the superclass never sees it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	// 1: normal list, 2: edit mode with delete and reorder controls
	int actionState = 1;
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goods_class_back:
			// Mirrors the back key: leaving edit mode takes priority over closing the screen.
			if(editMode){
				editMode = false;
				actionState = 1;
				addButton.setVisibility(View.VISIBLE);
				editButton.setVisibility(View.VISIBLE);
				saveButton.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				return;
			}
			getActivity().finish();
			break;
        case R.id.goods_class_edit:
        	// Hides add and edit, shows save, and redraws rows with their delete and move
        	// controls.
        	editMode = true;
        	actionState = 2;
        	addButton.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
        	break;
        case R.id.goods_class_add:
        	addDialog.show();
        	break;
        case R.id.goods_class_save:
        	editMode = false;
        	actionState = 1;
        	saveButton.setVisibility(View.GONE);
        	addButton.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
			// Sends the current classList order; rows are redrawn only when the save response
			// succeeds.
			AppUtils.executeTask(new ApiTask(), new SaveOrderCallback());
        	break;
        case R.id.goods_class_new_lin:
        	addDialog.show();
        	break;
        case R.id.goods_class_delect:
        	addDialog.dismiss();
        	break;
        case R.id.goods_class_submit:
        	String content = contentInput.getText().toString();
        	// Empty input shows a prompt toast and keeps the dialog open; otherwise the field is
        	// cleared before the request, and the dialog is closed in AddClassCallback.
        	if(!TextUtils.isEmpty(content)){
        		contentInput.setText("");
        		AppUtils.executeTask(new ApiTask(), new AddClassCallback(content));
        	}else{
        		AppUtils.showToast(activity, "请输入分类名称");
        	}
        	break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches the shop's categories sorted by ordernum ascending and keeps only those whose
	 * default value is 0.
	 */
	class LoadClassesCallback implements ApiCallback{

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			ApiRequest request = new ApiRequest("https://www.shop.example/index.php/api", "microshop.special.index");
			request.addParam("shop_id", String.valueOf(shopInfo.getShopId()));
			request.addParam("order", "ordernum");
			request.addParam("order_type", "ASC");
			return request;
		}

		@Override
		public void onResponse(String rawData) {
			try {
				hideLoadingDialog();
				JSONObject jsonResult = new JSONObject(rawData);
				if(AppUtils.checkResponse(activity, jsonResult)){
					JSONObject jsonData = jsonResult.optJSONObject("data");
					if(jsonData!=null){
						// A response without an items object throws here, and the catch below
						// absorbs it.
						JSONArray jsonLists = jsonData.optJSONObject("items").optJSONArray("list");
						if(jsonLists!=null && jsonLists.length()>0){
							for (int i = 0; i < jsonLists.length(); i++) {
								JSONObject listObject = jsonLists.optJSONObject(i);
								// optInt gives 0 when the key is missing, so entries without a
								// default field are kept.
								if(listObject.optInt("default")==0){
									classList.add(listObject);
								}
							}
						}
					}
					
					// An empty result shows the empty layout and hides all three header buttons,
					// leaving the empty-state row as the way to add.
					if(classList.size()<=0){
						emptyLayout.setVisibility(View.VISIBLE);
						saveButton.setVisibility(View.GONE);
						editButton.setVisibility(View.GONE);
						addButton.setVisibility(View.GONE);
					}else{
						emptyLayout.setVisibility(View.GONE);
						saveButton.setVisibility(View.GONE);
						editButton.setVisibility(View.VISIBLE);
						addButton.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs even when parsing fails, so the list always reflects classList after a
				// load.
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * Renders classList; each row's controls depend on actionState and its position.
	 */
	class ClassAdapter extends BaseAdapter implements View.OnClickListener{

		// the screen, for the row listeners
		final GoodsClassFragment fragment = GoodsClassFragment.this;

		@Override
		public int getCount() {
			return classList.size();
		}

		@Override
		public Object getItem(int position) {
			return getJsonItem(position);
		}
		
		public JSONObject getJsonItem(int position){
			return classList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are row positions, so they change when rows are removed or reordered.
			return position;
		}
		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ClassViewHolder viewHolder = null;
			if(convertView==null){
				viewHolder = new ClassViewHolder();
				convertView = layoutInflater.inflate(R.layout.fragment_goods_class_item, null);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.class_name);
				viewHolder.countText = (TextView) convertView.findViewById(R.id.class_goods_num);
				viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.class_delect);
				viewHolder.upButton = (ImageView) convertView.findViewById(R.id.class_item_up);
				viewHolder.downButton = (ImageView) convertView.findViewById(R.id.class_item_down);
				viewHolder.rightArrow = (ImageView) convertView.findViewById(R.id.class_item_right);
				convertView.setTag(viewHolder);
			}else{
				viewHolder =(ClassViewHolder) convertView.getTag();
			}
			
			// State 1 shows the count and arrow; state 2 swaps them for delete and move buttons.
			switch (actionState) {
			case 1:
				viewHolder.countText.setVisibility(View.VISIBLE);
				viewHolder.rightArrow.setVisibility(View.VISIBLE);
				viewHolder.deleteButton.setVisibility(View.GONE);
				viewHolder.upButton.setVisibility(View.GONE);
				viewHolder.downButton.setVisibility(View.GONE);
				break;
			case 2:
				viewHolder.countText.setVisibility(View.GONE);
				viewHolder.rightArrow.setVisibility(View.GONE);
				viewHolder.deleteButton.setVisibility(View.VISIBLE);
				viewHolder.upButton.setVisibility(View.VISIBLE);
				viewHolder.downButton.setVisibility(View.VISIBLE);
				// Move buttons stop at the ends, e.g. with 3 rows: row 0 shows only down, row 1
				// both, row 2 only up; a single row shows neither.
				if(getCount()==1){
					viewHolder.downButton.setVisibility(View.GONE);
					viewHolder.upButton.setVisibility(View.GONE);
				}else{
					if(position+1==getCount()){
						viewHolder.downButton.setVisibility(View.GONE);
						viewHolder.upButton.setVisibility(View.VISIBLE);
					}else if(position==0){
						viewHolder.downButton.setVisibility(View.VISIBLE);
						viewHolder.upButton.setVisibility(View.GONE);
					}else{
						viewHolder.downButton.setVisibility(View.VISIBLE);
						viewHolder.upButton.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
			
			JSONObject jsonobject = getJsonItem(position);
			// Re-tagged on every bind because a recycled view may have held another row's object.
			convertView.setTag(R.id.tag_object,jsonobject);
			if(jsonobject!=null){
				String name = jsonobject.optString("special_name");
				String count = jsonobject.optString("products_count");
				// A name or count holding the text "null" shows as empty or 0 rather than the word
				// itself.
				viewHolder.nameText.setText("null".equals(name)? "" : name);
				if(!TextUtils.isEmpty(count)){
					viewHolder.countText.setText("("+("null".equals(count)?"0":count)+"件商品)");
				}else{
					viewHolder.countText.setText("(0件商品)");
				}
			}
			// New listeners are made on each bind so a recycled row acts on its current position,
			// not an earlier one.
			viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(ClassAdapter.this, jsonobject, position));
			viewHolder.downButton.setOnClickListener(new MoveDownClickListener(ClassAdapter.this, position));
			viewHolder.upButton.setOnClickListener(new MoveUpClickListener(ClassAdapter.this, position));
			return convertView;
		}

		@Override
		public void onClick(View v) {
			
		}
		
	}
	
	/**
	 * Sends the category ids as one comma-separated list in classList order.
	 */
	class SaveOrderCallback implements ApiCallback{

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			ApiRequest request = new ApiRequest("https://www.shop.example/index.php/api",
					"microshop.special.set_special_order");
			// E.g. ids 4, 7 and 9 give "4,7,9"; an empty list sends an empty string.
			String cateIds = "";
			if (classList.size() > 0) {
				for (int i = 0; i < classList.size(); i++) {
					cateIds = cateIds + classList.get(i).optString("special_id");
					if (i != classList.size() - 1) {
						cateIds = cateIds + ",";
					}
				}
			}
			request.addParam("special_id_list", cateIds);
			return request;
		}

		@Override
		public void onResponse(String rawData) {
			try {
				hideLoadingDialog();
				JSONObject jsonResult = new JSONObject(rawData);
				if (AppUtils.checkResponse(activity,
						jsonResult)) {
					AppUtils.showToast(activity, "保存成功");
					// Redraws rows in normal mode, since actionState was already set to 1 when
					// save was tapped.
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	
	/**
	 * Creates one category with the given name and appends the server's returned object to the end
	 * of classList.
	 */
	class AddClassCallback implements ApiCallback{
		private String className;
		public AddClassCallback(String className) {
			this.className = className;
		}

		@Override
		public ApiRequest buildRequest() {
			
			showLoadingDialog();
			ApiRequest request = new ApiRequest("https://www.shop.example/index.php/api", "microshop.special.add");
			request.addParam("shop_id", shopInfo.getShopId());
			request.addParam("special_name", className);
			return request;
		}

		@Override
		public void onResponse(String rawData) {
			try {
				// The dialog closes on any response, before the result is checked.
				addDialog.dismiss();
				hideLoadingDialog();
				JSONObject jsonResult = new JSONObject(rawData);
				if(AppUtils.checkResponse(activity,jsonResult)){
					JSONObject jsonData = jsonResult.optJSONObject("data");
					if(jsonData!=null){
						// The new category sits two levels down, under data then data again.
						JSONObject jObject = jsonData.optJSONObject("data");
						if(jObject!=null){
							AppUtils.showToast(activity, "添加成功");
							classList.add(jObject);
							adapter.notifyDataSetChanged();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Deletes one category and removes it from classList by the position captured when its delete
	 * button was bound.
	 */
	class DeleteClassCallback implements ApiCallback{
		private String className;
		private int position;
		public DeleteClassCallback(String className,int position) {
			this.className = className;
			this.position = position;
		}

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			ApiRequest request = new ApiRequest("https://www.shop.example/index.php/api", "microshop.special.del");
			// The first constructor argument is sent as the special_id parameter.
			request.addParam("special_id", className);
			return request;
		}

		@Override
		public void onResponse(String rawData) {
			try {
				hideLoadingDialog();
				JSONObject jsonResult = new JSONObject(rawData);
				if(AppUtils.checkResponse(activity,jsonResult)){
					// Relies on the list being unchanged since binding; a shifted list would
					// remove a different row.
					classList.remove(position);
					// Removing the last category leaves edit mode and shows the empty layout.
					if(classList.size()<=0){
						editMode = false;
						actionState =1;
						emptyLayout.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					AppUtils.showToast(activity, "删除成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
}
