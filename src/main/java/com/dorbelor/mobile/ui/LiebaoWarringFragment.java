/*
 * Shows a paged list of alarm messages for a chosen date range, kind, level and search word, and
 * lets the user mark one message or all of them as read. Pulling from the start, the search
 * button, the filter's OK button and a resume with MainActivity.showWarringMark set all end in
 * reloadData. reloadData resets paging and sends a kind/level request and a list request, with
 * this fragment as the callback. onRequestFinish routes each reply by its request class: list
 * pages go through handleWarringMap into WarringAdapter, kind and level arrays rebuild the maps
 * that the filter popup is built from, and read replies set has-read flags in the adapter's rows.
 * currentPage and record_st carry the paging state from a reload into later pull-up requests.
 */
package com.dorbelor.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.model.LiebaoWarnMdl;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.LiebaoKindLevelRequest;
import com.dorbelor.mobile.net.LiebaoWarringListRequest;
import com.dorbelor.mobile.net.LiebaoWarringReadRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.ui.widget.CustomProgressDialog;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase.Mode;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase.OnRefreshListener;
import com.dorbelor.mobile.ui.widget.PullToRefreshListView;
import com.dorbelor.mobile.util.DateTimeUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猎豹主控器告警
 */
public class LiebaoWarringFragment extends Fragment implements
		RequestCallback, LiebaoWarringFilterListener, OnClickListener,OnItemClickListener,
		OnRefreshListener<ListView> {
	private final static String TAG = "LiebaoWarringFragment";
	private PullToRefreshListView refreshListView = null;
	private ListView listView = null;
	private WarringAdapter adapter = null;
	private Button btn_set_all_read;
	/**
	 * Set true only after the server confirms that all messages are read, and cleared by every
	 * reloadData; it only chooses the toast in the mark-all-read handler.
	 */
	private boolean isReadAll = false;
	private LiebaoWarringFilterView filterView = null;
	private Button filterButton;
	private LiebaoWarringReadRequest readRequest=null;
	private ImageButton imgbtn_search;
	/**
	 * Display strings in "yyyy.MM.dd" form, shown in infoTextView and passed to the filter view;
	 * startTime and endTime are the values actually sent to the server.
	 */
	String startDay = "";
	String endDay = "";
	String endDay1 = "";
	String endPageDay = "";
	private EditText edit_search;//搜索内容
	/**
	 * Page to request next; reloadData sets it to 1 and handleWarringMap raises it after each
	 * non-empty page, so a pull-up asks for the following page.
	 */
	int currentPage=1;//当前页
	private String k_word="";//搜索内容
	/**
	 * An empty kind or level means no filter; the OK handler maps the "全部" choice with ID 0 back
	 * to empty.
	 */
	private String kind="";
	private String level="";
	/**
	 * Range bounds built by DateTimeUtil from the day strings, with the start at 00:00:00 of
	 * startDay and the end at 23:59:59 of endDay.
	 */
	private long startTime=0L;
	private long endTime=0L;
	
	/**
	 * Keys into kindMap and levelMap, where "0" is always "全部" and "1".."n" follow the order of
	 * the server's array.
	 */
	private int selectedKindID=0;//选中的kindmap的key
	private int selectedLevelID=0;//选中的levelmap的key
	private String selectedKindStr="全部";//选中的kindmap的value
	private String selectedLevelStr="全部";//选中的levelmap的value
	/**
	 * Value taken from the list response and sent back with later page requests and with the
	 * mark-all-read request; reloadData empties it so page 1 starts fresh.
	 */
	private String record_st="";
	
	/**
	 * Set in onDestroyView so that replies arriving after the view is gone touch no widgets.
	 */
	boolean isDestoryed = false;
	SimpleDateFormat dfe=new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
	SimpleDateFormat df=new SimpleDateFormat("yyyy.MM.dd");
	private boolean isFilterExpand = false;

	/**
	 * Rebuilt on each kind/level reply, or replaced through setKindLevelMap; the filter popup
	 * reads them when it is built.
	 */
	private Map<String, String> kindMap=null;
	private Map<String, String> levelMap=null;
	private LiebaoWarringListRequest request = null;//告警列表请求
	private CustomProgressDialog progressDialog = null; //对话框

	String kindStr="{\"result\": 200,"
	+"\"response\": ["
	+"{\"id\": \"27\",\"type\": \"0\",\"is_rec\":\"0\",\"send_to\":\"testuser@mail.example\",\"status\": \"2\",\"send_time\": \"1436350645\",\"create_time\": \"1436329847\",\"msg\": \"text在遥测试仪夺得\",\"level\": \"普通\",\"kind\": \"普通\",\"user_name\": \"TestUser\",\"phone\": \"10000000000\",\"msg_id\": \"17\",\"has_read\": \"0\"},"
	+"{\"id\": \"33\",\"type\": \"0\",\"is_rec\": \"0\",\"send_to\": \"testuser@mail.example\",\"status\": \"1\",\"send_time\": \"1436342313\",\"create_time\": \"1436329850\",\"msg\": \"text在遥测试仪夺得\",\"level\": \"普通\",\"kind\": \"严重\",\"user_name\": \"TestUser\",\"phone\": \"10000000000\",\"msg_id\": \"18\",\"has_read\": \"1\"},"
	+"{\"id\": \"39\",\"type\": \"0\",\"is_rec\": \"0\",\"send_to\": \"testuser@mail.example\",\"status\": \"1\",\"send_time\": \"1436342316\",\"create_time\": \"1436329853\",\"msg\": \"text在遥测试仪夺得\",\"level\": \"一般\",\"kind\": \"严重\",\"user_name\": \"TestUser\",\"phone\": \"10000000000\",\"msg_id\": \"19\",\"has_read\": \"0\"},"
	+"{\"id\": \"81\",\"type\": \"0\",\"is_rec\": \"0\",\"send_to\": \"testuser@mail.example\",\"status\": \"1\",\"send_time\": \"1436342318\",\"create_time\": \"1436329903\",\"msg\": \"text在遥测试仪夺得\",\"level\": \"一般\",\"kind\": \"一般\",\"user_name\": \"TestUser\",\"phone\": \"10000000000\",\"msg_id\": \"20\",\"has_read\": \"1\"},"
	+"{\"id\": \"81\",\"type\": \"0\",\"is_rec\": \"0\",\"send_to\": \"testuser@mail.example\",\"status\": \"1\",\"send_time\": \"1436342320\",\"create_time\": \"1436329904\",\"msg\": \"text在遥测试仪夺得\",\"level\": \"一般\",\"kind\": \"普通\",\"user_name\": \"TestUser\",\"phone\": \"10000000000\",\"msg_id\": \"21\",\"has_read\": \"0\"},"
	
	+"{\"id\": \"27\",\"type\": \"0\",\"is_rec\":\"0\",\"send_to\":\"testuser@mail.example\",\"status\": \"2\",\"send_time\": \"1436350645\",\"create_time\": \"1436329847\",\"msg\": \"text在遥测试仪夺得\",\"level\": \"普通\",\"kind\": \"普通\",\"user_name\": \"TestUser\",\"phone\": \"10000000000\",\"msg_id\": \"22\",\"has_read\": \"0\"},"
	+"{\"id\": \"33\",\"type\": \"0\",\"is_rec\": \"0\",\"send_to\": \"testuser@mail.example\",\"status\": \"1\",\"send_time\": \"1436342313\",\"create_time\": \"1436329850\",\"msg\": \"text在遥测试仪夺得\",\"level\": \"普通\",\"kind\": \"严重\",\"user_name\": \"TestUser\",\"phone\": \"10000000000\",\"msg_id\": \"23\",\"has_read\": \"1\"},"
	+"{\"id\": \"39\",\"type\": \"0\",\"is_rec\": \"0\",\"send_to\": \"testuser@mail.example\",\"status\": \"1\",\"send_time\": \"1436342316\",\"create_time\": \"1436329853\",\"msg\": \"text在遥测试仪夺得\",\"level\": \"一般\",\"kind\": \"严重\",\"user_name\": \"TestUser\",\"phone\": \"10000000000\",\"msg_id\": \"24\",\"has_read\": \"0\"},"
	+"{\"id\": \"81\",\"type\": \"0\",\"is_rec\": \"0\",\"send_to\": \"testuser@mail.example\",\"status\": \"1\",\"send_time\": \"1436342318\",\"create_time\": \"1436329903\",\"msg\": \"text在遥测试仪夺得\",\"level\": \"一般\",\"kind\": \"一般\",\"user_name\": \"TestUser\",\"phone\": \"10000000000\",\"msg_id\": \"25\",\"has_read\": \"1\"},"
	+"{\"id\": \"81\",\"type\": \"0\",\"is_rec\": \"0\",\"send_to\": \"testuser@mail.example\",\"status\": \"1\",\"send_time\": \"1436342320\",\"create_time\": \"1436329904\",\"msg\": \"text在遥测试仪夺得\",\"level\": \"一般\",\"kind\": \"普通\",\"user_name\": \"TestUser\",\"phone\": \"10000000000\",\"msg_id\": \"26\",\"has_read\": \"0\"}]"
	+"}";
	
	String levelStr="{\"result\": 200,"
	+"\"response\": {"
		+"\"kind\": [{\"kind\": \"普通\"\t},{\"kind\": \"一般\"}],"
		+"\"level\": [{\"level\": \"普通\"},{\"level\": \"一般\"},{\"level\": \"严重\"}]"
	+"}}";

	
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    
    Date date = new Date();
    long now = date.getTime();
    // Subtracts six days, 6 × 86,400,000 = 518,400,000 ms, so the default range covers seven
    // calendar days including today.
    long sevenDayAgo = (now - (24 * 60 * 60 * 1000L * 6));

    Date sevenDay=new Date(sevenDayAgo);
    startDay = df.format(sevenDay);
    endDay = df.format(date);
    // The "yyyy.MM.dd" text is rewritten with dashes before parsing, and the start and end are
    // pinned to the first and last second of their days.
    startTime=DateTimeUtil.stringToLongDate(df.format(sevenDay).replace(".", "-")+" 00:00:00");
    endTime=DateTimeUtil.stringToLongDate(df.format(date.getTime()).replace(".", "-")+" 23:59:59");

  }

  @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset here so that replies are handled again after the view is recreated.
		isDestoryed = false;
		View view = inflater.inflate(R.layout.warning_liebao_fragment,
				container, false);

		TextView infoTextView = (TextView) view
				.findViewById(R.id.infoTextView);
		infoTextView.setText(startDay + " - " + endDay);

		btn_set_all_read = (Button) view
				.findViewById(R.id.btn_set_all_read);
		btn_set_all_read.setOnClickListener(this);
		imgbtn_search = (ImageButton)view.findViewById(R.id.imgbtn_search);
		imgbtn_search.setOnClickListener(this);
		edit_search = (EditText)view.findViewById(R.id.edit_search);

		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.warringRefreshListView);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		
		// Blank image used as the list's empty view; reloadData clears its bitmap while loading
		// and onRequestFinish sets the no-data picture once a reply is handled.
		ImageView cloudView=new ImageView(getActivity());
		cloudView.setScaleType(ScaleType.CENTER);
		listView.setEmptyView(cloudView);
		listView.setDivider(null);
		
		filterButton = (Button) view
				.findViewById(R.id.filterButton);
		filterButton.setOnClickListener(this);

		// The adapter outlives the view, so rows already loaded come back when the view is
		// rebuilt.
		if (adapter == null) {
			adapter = new WarringAdapter(getActivity());
		}
		listView.setAdapter(adapter);
		
		// Hides the soft keyboard as soon as the search box loses focus.
		edit_search.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					edit_search.clearFocus();
					closeInput();
				}
			}
		});
		
		// Any change in scroll state closes the keyboard; onScroll does nothing.
		listView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				closeInput();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// Puts the list into its refreshing state half a second after the view is built; items are
		// loaded only through onRefresh and reloadData.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshListView.setRefreshing();
			}
		}, 500);
		// Clearing the flag here keeps the onResume that follows creation from running a second
		// reset and reload.
		MainActivity.showWarringMark=false;
		if(MainApplication.windowEx!=null){
			MainApplication.windowEx.dismiss();
		}

		return view;
	}
  
	@Override
	public void onDestroyView() {
		// Marked before the superclass call, so any callback that lands afterwards sees the flag.
		isDestoryed = true;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		CLog.e(TAG, "onResume------------");
		try {
			// Another screen sets this flag to ask for the default seven-day range and a fresh
			// load; it is cleared first so the reload runs once.
			if(MainActivity.showWarringMark){
				MainActivity.showWarringMark=false;

				Date date = new Date();
				long now = date.getTime();
				long sevenDayAgo = (now - (24 * 60 * 60 * 1000L * 6));

				Date sevenDay=new Date(sevenDayAgo);
				startDay = df.format(sevenDay);
				endDay = df.format(date);
				startTime=DateTimeUtil.stringToLongDate(df.format(sevenDay).replace(".", "-")+" 00:00:00");
				endTime=DateTimeUtil.stringToLongDate(df.format(date.getTime()).replace(".", "-")+" 23:59:59");
				
				TextView infoTextView = (TextView) getView().findViewById(R.id.infoTextView);
				infoTextView.setText(startDay + " - " + endDay);
				// While a refresh is already showing, the data is reloaded directly instead of
				// starting another pull.
				if(refreshListView.isRefreshing()){
					reloadData();
				}else{
					refreshListView.setMode(Mode.PULL_FROM_START);
					refreshListView.setRefreshing();
				}
			}
	
			System.out.println("----Warr-onResume");
			// Short click guard: canClick goes false and a posted task sets it back to true 300 ms
			// later.
			if(MainApplication.canClick){
				MainApplication.canClick = false;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run() {
						MainApplication.canClick = true;
					}
				}, 300);

			}
			
			// Closes the application-wide popup window if one is open.
			if(MainApplication.windowEx!=null){
				MainApplication.windowEx.dismiss();
			}

			
		}catch(Exception e){
		  e.printStackTrace();
		  CLog.e(TAG, "onResume--------错误信息："+e.toString());
		}
		
		// The superclass call comes after the try block, so it still runs when the code above
		// throws.
		super.onResume();
	}

	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onPause() {
	  super.onPause();
	}

  /**
   * Holds a flat list in which a title row, marked by WarnIsTitle, comes before the first message
   * of each day, followed by that day's messages; a date change between consecutive messages
   * starts a new title.
   */
  class WarringAdapter extends BaseAdapter {
    /**
     * Width of the time column, measured once from the text "00:00:00 " so every row's date cell
     * lines up.
     */
    int width=0;
	private List<LiebaoWarnMdl> data = null;
    SimpleDateFormat dateFormate=null;
    /**
     * Formatted day of the last added message; addItem compares against it to decide whether a new
     * title row is needed.
     */
    String lastDate="";
    
    private Context mContext = null;
    
    @SuppressLint("SimpleDateFormat")
	public WarringAdapter(Context context) {
      mContext = context;
      data = new ArrayList<LiebaoWarnMdl>();
      // Day text such as "dd日 yyyy.MM" in UTC+8; addItem turns the space into a line break so the
      // day sits above year and month.
      dateFormate = new SimpleDateFormat("dd日 yyyy.MM", Locale.CHINA);
      dateFormate.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }
    
    /**
     * sendtime is in seconds, as the ×1000 conversion below shows; the row keeps both raw times
     * and shows only the time of day.
     */
    public void addItem(String msgid,String msg,long createtime,long sendtime,String kind,String level,int hasread) {
      String dateString = dateFormate.format(new Date(sendtime * 1000L));
      // Rows must arrive in date order for the grouping to work, because only the previous day is
      // remembered and a day seen earlier would get a second title.
      if(!lastDate.equals(dateString)) {
        LiebaoWarnMdl wmdl = new LiebaoWarnMdl();
        wmdl.setWarnDate(Html.fromHtml(dateString.replace(" ", "<br>")));
        wmdl.setWarnIsTitle(true);
        
        data.add(wmdl);
        
        lastDate = dateString;
      }

      // Time of day in UTC+8 worked out from epoch seconds: for sendtime 90061, the hour is (25 +
      // 8) % 24 = 9, the minute is 1501 % 60 = 1 and the second is 1, giving "09:01:01".
      long hour = ((sendtime / 3600) + 8) % 24;
      long minute = (sendtime / 60) % 60;
      long second = sendtime % 60;
      String timeString = String.format("%02d:%02d:%02d", hour, minute, second);
      
      LiebaoWarnMdl mdl = new LiebaoWarnMdl();
      mdl.setWarnMsgId(msgid);
      mdl.setWarnMsg(msg);
      mdl.setWarnKind(kind);
      mdl.setWarnLevel(level);
      mdl.setWarnCreateTime(createtime);
      mdl.setWarnSendTime(sendtime);
      mdl.setWarnDate(Html.fromHtml(timeString));
      mdl.setWarnIsTitle(false);
      mdl.setWarnHasRead(hasread);
      
      data.add(mdl);
    }

    public List<LiebaoWarnMdl> getList() {
      return data;
    }
    
    /**
     * Replaces the list object itself, so any reference earlier taken from getList no longer
     * reflects what is shown.
     */
    public void setList(List<LiebaoWarnMdl> newlist) {
      this.data = newlist;
      notifyDataSetChanged();
    }
    
    /**
     * lastDate is reset as well, so the first message after a clear gets its own title row again.
     */
    public void clear(){
      this.lastDate = "";
      data.clear();
    }
    
    @Override
    public int getCount() {
      return data.size();
    }

    @Override
    public Object getItem(int index) {
      return data.get(index);
    }

    @Override
    public long getItemId(int index) {
      // The position doubles as the row ID.
      return index;
    }
    
    public void refresh() {  
      notifyDataSetChanged();  
    } 

    class ViewHolder {
      TextView txt_date;
      LinearLayout layout_container;
      LinearLayout layout_right;
      TextView txt_content;
      SeparateView separateView;//时间分割线
      ImageView img_is_read;
      TextView txt_kind,txt_level;
    }

    @Override
    public View getView(int index, View contentView, ViewGroup parentView) {
      try {
		ViewHolder mHolder;

		// Cells are inflated once and then recycled; the ViewHolder in the tag saves repeated view
		// lookups.
		if (contentView == null) {
		  contentView = LayoutInflater.from(
		    LiebaoWarringFragment.this.getActivity())
		      .inflate(R.layout.warning_liebao_message_cell, null);
		  mHolder = new ViewHolder();
		  mHolder.layout_container = (LinearLayout) contentView
		    .findViewById(R.id.warring_message_cell_layout);
		  mHolder.txt_date = (TextView) contentView
		      .findViewById(R.id.stateView);
		  mHolder.layout_right = (LinearLayout) contentView
				.findViewById(R.id.layout_right);
		  mHolder.txt_content=(TextView) contentView
		      .findViewById(R.id.txt_content);
		  mHolder.separateView=(SeparateView)contentView
		      .findViewById(R.id.minSeparateView);
		  mHolder.img_is_read=(ImageView)contentView
		      .findViewById(R.id.img_is_read);
		  mHolder.txt_kind=(TextView) contentView
			  .findViewById(R.id.txt_kind);
		  mHolder.txt_level=(TextView) contentView
	    	  .findViewById(R.id.txt_level);
		  
		  if(width==0){
		    TextView txtView = (TextView) contentView
		      .findViewById(R.id.stateView);
		    width = (int) txtView.getPaint().measureText("00:00:00 ");
		  }
		  contentView.setTag(mHolder);
		} else {
		  mHolder = (ViewHolder) contentView.getTag();
		}
		CLog.e(TAG, "----------11---------");
		// Every field that differs between title and message rows is set below on each call,
		// because a recycled cell may come from either kind of row.
		LiebaoWarnMdl mdl = (LiebaoWarnMdl) data.get(index);
		mHolder.txt_date.setText(mdl.getWarnDate().toString());
		mHolder.txt_date.setWidth(width);

		// A title row shows only the date column with a transparent background; the message side
		// is hidden.
		if (mdl.getWarnIsTitle()) {
		  mHolder.layout_right.setVisibility(View.GONE);
		  mHolder.layout_container.setBackgroundResource(R.color.transparent);
		} else {
		  mHolder.layout_right.setVisibility(View.VISIBLE);
		  mHolder.img_is_read.setVisibility(View.VISIBLE);
		  mHolder.txt_content.setText(mdl.getWarnMsg().toString());
		  mHolder.separateView.setType(2);
		  
		  mHolder.txt_kind.setText(mdl.getWarnKind());
		  mHolder.txt_level.setText(mdl.getWarnLevel());

		  // has_read is 1 for read rows; any other value is drawn as unread, with the normal text
		  // color and a selectable background.
		  if (mdl.getWarnHasRead() == 1) {
			  mHolder.img_is_read.setImageResource(R.drawable.read);
			  mHolder.txt_content
			    .setTextColor(mContext.getResources().getColor(
			      R.color.lb_content_txt_read));
			  mHolder.layout_container
			    .setBackgroundResource(R.color.transparent);
		  } else {
			  mHolder.img_is_read.setImageResource(R.drawable.unread);
			  mHolder.txt_content.setTextColor(mContext.getResources().getColor(
			    R.color.lb_content_txt_normal));
			  mHolder.layout_container
			    .setBackgroundResource(R.drawable.listview_item_bg_selector);
		  }
		}
      } catch (Exception e) {
        // A failure in binding is logged and the cell is returned as far as it got.
        e.printStackTrace();
		  	CLog.e(TAG, "getView------错误信息："+e.toString());
      }
      return contentView;
    }
  }
    
    /**
     * The dialog is created once and keeps the message it was given then; stopProgressDialog drops
     * it, so the next call builds a new one.
     */
    private void startProgressDialog(String text) {
      if (progressDialog == null) {
        progressDialog = CustomProgressDialog.createDialog(getActivity());
        progressDialog.setMessage(text);
      }
      progressDialog.show();
    }

    /**
     * 关闭进度条
     */
    private void stopProgressDialog() {
      // Dismisses the dialog and drops the reference; nothing happens when no dialog is open.
      if (progressDialog != null) {
    	progressDialog.dismiss();
    	progressDialog = null;
      }
    }
    
    
    /**
     * Clears the current map object and then swaps in the given one.
     */
    public void setKindMap(Map<String, String> kindmap){
    	CLog.e(TAG, "setKindMap------重新设置了kindMap--------");
    	kindMap.clear();
    	kindMap=kindmap;
    }
    
    /**
     * Clears the current level map and then swaps in the given one.
     */
    public void setLevelMap(Map<String, String> levelmap){
    	CLog.e(TAG, "setLevelMap------重新设置了levelMap--------");
    	levelMap.clear();
    	levelMap=levelmap;
    }
    
    /**
     * Starts a load from page 1: it resets paging and the read-all state, takes the search word
     * from the box and sends both requests. The list request is reused across reloads, while a new
     * kind/level request is made each time.
     */
    private void reloadData(){
    	isReadAll = false;
    	currentPage=1;//下拉后，页码归一
    	record_st="";
    	// The search button stays disabled until a list reply or an error reply re-enables it,
    	// which keeps the button from sending overlapping searches.
    	imgbtn_search.setClickable(false);
    	k_word = edit_search.getText().toString().trim();//获取搜索词
    	if(request == null)
    	  request = new LiebaoWarringListRequest();
    	LiebaoKindLevelRequest lkl=new LiebaoKindLevelRequest();
    	lkl.doAsyncRequest(LiebaoWarringFragment.this);
    	request.doAsyncRequest(k_word,kind,level,startTime,endTime,currentPage,record_st,LiebaoWarringFragment.this);
    	// The adapter is only rebuilt when it is missing; afterwards the empty view's image is
    	// cleared so the no-data picture does not show while loading.
    	if(adapter==null){
	      adapter = new WarringAdapter(getActivity());
	      listView.setAdapter(adapter);
	    }
    	((ImageView)listView.getEmptyView()).setImageBitmap(null);
    }
    
    /**
     * One read request object is created on first use and reused; isall "1" marks everything and
     * "0" marks the single msgid.
     */
    private void LiebaoWarnReadRequest(String msgid,String isall,String record){
      if(readRequest==null)
    	readRequest=new LiebaoWarringReadRequest();
      readRequest.doAsyncRequest(msgid, isall, record,LiebaoWarringFragment.this);
    }

    @Override
    public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
      // Each reply stops the progress dialog and ends the pull animation before it is routed by
      // request class, then sets the no-data image on the empty view; the early return for 9999
      // skips that image.
      if (!isDestoryed) {
		stopProgressDialog();
		refreshListView.onRefreshComplete();

		try {
		  // State 9999 carries a message to show as a toast; the search button is only re-enabled
		  // when the failing request was the list request.
		  if(state==9999){
		    CLog.v(TAG, "onRequestFinish--------state:9999------message:"+result.getString("message"));
		    MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
		    if(request.getClass() == LiebaoWarringListRequest.class) {
			  imgbtn_search.setClickable(true);
		    }
		    return;
		  }
		  else if(request.getClass() == LiebaoWarringListRequest.class) {
		    if(state==200){
			  // Rows are cleared only when this reply is for page 1, so pull-up pages are appended
			  // after the rows already shown.
			  if(currentPage==1) {
			    adapter.clear();              
			  }
			  JSONObject messageObj = result.getJSONObject("response");
			  // record_st is only replaced when the reply holds a non-null value; otherwise the
			  // previous value is kept.
			  if(!messageObj.isNull("record_st"))
			    record_st = messageObj.optString("record_st", "");
			  JSONArray arr = messageObj.getJSONArray("list");
			  handleWarringMap(arr);
		    }
		    // Re-enabled for any list reply, including states other than 200.
		    imgbtn_search.setClickable(true);
		  } else if(request.getClass() == LiebaoKindLevelRequest.class) {
		    if(state==200){
			  JSONObject resp=result.getJSONObject("response");
			  JSONArray kind= resp.getJSONArray("kind");
			  JSONArray level=resp.getJSONArray("level");
			  handleKindMap(kind);
			  handleLevelMap(level);
		    }else{
  			  // On a failed kind/level reply both maps are reduced to the single "全部" entry.
  			  handleKindMap(null);
			  handleLevelMap(null);
		    }
		  } else if(request.getClass() == LiebaoWarringReadRequest.class) {
		    if(state==200){
		      JSONObject json = result.getJSONObject("response");
		      // Only a "success" status changes rows; msg_id "all" comes from the mark-all request
		      // and is passed on as "0", which resetListReadState treats as every row.
		      String istrue=json.getString("status");
		      if(istrue.equals("success")){
			  String msgid=json.getString("msg_id").toString();
			  if(msgid.equals("all"))
			    resetListReadState("0");
			  else
			    resetListReadState(msgid);
		      }
		    } else if(state==201) {
		    	
		    } else if(state==202) {
		      // State 202 shows the reply's message object as a toast; state 201 changes nothing.
		      MainApplication.getInstance().mToast.showShortToast(result.getJSONObject("message").toString());
		    }
		  }

		} catch (Exception e) {
		  e.printStackTrace();
		  CLog.e(TAG, "onRequestFinish------错误信息："+e.toString());
		}
		((ImageView)listView.getEmptyView()).setImageResource(R.drawable.nodata);
	  }
    }
    
    @Override 
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
      // A non-empty search word must be at least 4 GBK bytes long. Shorter input gets a toast, and
      // StopThread ends the pull shortly afterwards, because the pull animation has already
      // started.
      if(edit_search.getText().toString().trim().length()>0&&getByteLen()<4){
	    MainApplication.getInstance().mToast.showLongToast(getActivity().getResources().getString(R.string.search_content_tip));
	    StopThread st=new StopThread(mHandler);
	    new Thread(st).start();
      }else{
        k_word = edit_search.getText().toString().trim();
        closeInput();
        // Pulling from the start reloads from page 1, while a pull from the end fetches the next
        // page with the current filters and record_st.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
		  // When the range ends today, endDay1 gets the current clock time; dfe text from index 10
		  // is " HH:mm:ss". Any other end day gets " 23:59:59".
		  if(df.format(new Date()).equals(endDay))
			endDay1=endDay+dfe.format(new Date()).substring(10);
		  else
			endDay1=endDay+" 23:59:59";
		reloadData();
		} else {
		  // Each pull-up uses a fresh list request and does not refresh the kind and level maps.
		  LiebaoWarringListRequest request = new LiebaoWarringListRequest();
		  request.doAsyncRequest(k_word,kind,level,startTime,endTime,currentPage,record_st,LiebaoWarringFragment.this);
		}
      }
    }

    /**
     * 处理告警列表
     */
    private void handleWarringMap(JSONArray json) {
        try {
          // A non-empty page appends its rows, moves currentPage on and allows pulling from both
          // ends; an empty page allows only pull-from-start, which stops further paging.
          if(json.length() > 0) {
            for(int i=0;i<json.length();i++) {
		      JSONObject map = json.getJSONObject(i);
			  // The send_time of the first item on page 1 is kept in endPageDay.
			  if(currentPage==1)
			  	if(i==0)
					endPageDay=map.optString("send_time");
		          adapter.addItem(map.optString("msg_id", ""),
		                          map.optString("msg", ""),
		                          map.optLong("create_time", 0),
		                          map.optLong("send_time", 0),
		                          map.optString("kind", ""),
		                          map.optString("level",""),
		                          map.optInt("has_read", 0));
            }
            currentPage++;
            refreshListView.setMode(Mode.BOTH);
          } else {
            refreshListView.setMode(Mode.PULL_FROM_START);
          }
          // Runs for empty pages too, so the list redraws after a page-1 clear even when no rows
          // came back.
          adapter.notifyDataSetChanged();
        } catch (Exception e) {
          e.printStackTrace();
          CLog.e(TAG, "handleWarringMap-----错误信息："+e.toString());
        }
    }
    
    /**
     * Rebuilds kindMap from scratch: key "0" is "全部" and each array element becomes key i+1. For
     * ["普通","一般"] the keys are "0","1","2". A null array leaves only "0".
     */
    private void handleKindMap(JSONArray json) {
    	if(kindMap==null)
    		kindMap=new HashMap<String, String>();
    	kindMap.clear();
    	kindMap.put("0", "全部");
    	int i=0;
        if(json != null && json.length() > 0) {
	        for(i=0;i<json.length();i++) {
	            try {
					JSONObject map = json.getJSONObject(i);
					// A malformed element is logged and skipped, and the key numbers of the later
					// elements stay the same.
					kindMap.put((i+1)+"", map.getString("kind"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	     }
    }
    
    /**
     * Same layout as kindMap: "0" is "全部" and each level in the array gets key i+1.
     */
    private void handleLevelMap(JSONArray json) {
    	if(levelMap==null)
    		levelMap=new HashMap<String, String>();
    	levelMap.clear();
    	levelMap.put("0", "全部");
    	int i=0;
    	if(json != null && json.length() > 0) {
	        for(i=0;i<json.length();i++) {
	            try {
					JSONObject map = json.getJSONObject(i);
					levelMap.put((i+1)+"", map.getString("level"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	     }
    }
    
    /**
     * The filter button reads "关闭" while the popup is open and "筛选" while it is closed.
     */
    private void setFilterButton(boolean expand) {
    	try {
    		if(expand) {
    			filterButton.setText("关闭");
    		} else {
    			filterButton.setText("筛选");
    		}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setFilterButton-------错误信息："+e.toString());
		}
		
	}

	@Override
	public void onClick(View v) {
		// Every branch ends with isFilterExpand false, except opening the popup; the flag tracks
		// whether MainActivity is currently showing the filter view.
		switch (v.getId()) {
		case R.id.filterButton:    
			try {
				closeInput();
				// A second tap on an open filter closes the popup; this break leaves the whole
				// switch.
				if(isFilterExpand) {
					isFilterExpand = false;
					setFilterButton(isFilterExpand);
					MainActivity activity = (MainActivity)getActivity();
					activity.popupView(null,0);
					CLog.e(TAG, "SELECT---------0----------");
					break;
				}

				isFilterExpand = true;
				setFilterButton(isFilterExpand);
				MainActivity activity = (MainActivity)getActivity();
				// Both branches build a new filter view from the current maps, selections and
				// days, so the popup always reflects the latest kind/level reply; the buttons are
				// wired back to this onClick.
				if (filterView == null) {
					filterView = new LiebaoWarringFilterView(getActivity(),kindMap,levelMap,selectedKindID,selectedLevelID,selectedKindStr,selectedLevelStr,startDay,endDay,this);
					View view = filterView.getView();
					Button cancelBtn = (Button) view.findViewById(
							R.id.cancelButton);
					cancelBtn.setOnClickListener(this);
					Button okButton = (Button) view.findViewById(
							R.id.okButton);
					okButton.setOnClickListener(this);
					CLog.e(TAG, "SELECT---------1----------");
		        } else {
		        	filterView = new LiebaoWarringFilterView(getActivity(),kindMap,levelMap,selectedKindID,selectedLevelID,selectedKindStr,selectedLevelStr,startDay,endDay,this);
		        	View view = filterView.getView();
		        	Button cancelBtn = (Button) view.findViewById(R.id.cancelButton);
		        	cancelBtn.setOnClickListener(this);
					Button okButton = (Button) view.findViewById(R.id.okButton);
					okButton.setOnClickListener(this);
					CLog.e(TAG, "SELECT---------2----------");
				}
				// The popup is placed using the height of the tapped button.
				activity.popupView(filterView.getView(),v.getHeight());
				 
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "onClick-----filterButton----错误信息："+e.toString());
			}
			break;
		case R.id.okButton:    

			try {
		      // Copies the popup's dates and choices into the fields used for the next request.
		      // The day strings are turned into range bounds the same way onCreate does.
		      startDay = filterView.getStartDate();
		      endDay=filterView.getEndDate();
		      startTime=DateTimeUtil.stringToLongDate(startDay.replace(".", "-")+" 00:00:00");
		      endTime=DateTimeUtil.stringToLongDate(endDay.replace(".", "-")+" 23:59:59");
		      CLog.e(TAG, "startTime:"+startTime+"-------endTime:"+endTime);
		      selectedKindID=filterView.getKindId();
		      selectedLevelID=filterView.getLevelId();
		      selectedKindStr=filterView.getKindStr();
		      selectedLevelStr=filterView.getLevelStr();
		      
		      kind=filterView.getKindStr();
			  // Only the "全部" entry at ID 0 becomes an empty filter; any other choice is sent by
			  // its text.
			  if(kind.equals("全部")&&selectedKindID==0)
				kind="";
			  level=filterView.getLevelStr();
			  if(level.equals("全部")&&selectedLevelID==0)
			  	level="";
		      
		      TextView infoTextView = (TextView) getView().findViewById(R.id.infoTextView);
		      infoTextView.setText(startDay + " - " + endDay);
		      TextView txt_kindlevel=(TextView) getView().findViewById(R.id.txt_kindlevel);
		      // Shows the chosen kind and level joined by a dot, looked up by their keys in the
		      // current maps.
		      txt_kindlevel.setText(kindMap.get(selectedKindID+"")+"."+levelMap.get(selectedLevelID+""));
		      // With a search word that is too short, the filter is stored but no reload starts;
		      // the popup still closes.
		      if(edit_search.getText().toString().trim().length()>0&&getByteLen()<4){
		        MainApplication.getInstance().mToast.showLongToast(getActivity().getResources().getString(R.string.search_content_tip));
		      }else{
		    	  if(refreshListView.isRefreshing())
		    		reloadData();
				  else{
				    refreshListView.setMode(Mode.PULL_FROM_START);
				    refreshListView.setRefreshing();
				  }
		      }
		      ((MainActivity)getActivity()).popupView(null,0);
			    } catch (Exception e) {
					e.printStackTrace();
					CLog.e(TAG, "onClick------okButton-----错误信息："+e.toString());
				}
			    // Runs after the try block, so the button text is reset even when applying the
			    // filter failed.
			    isFilterExpand= false;
				setFilterButton(isFilterExpand);
			break;
		case R.id.cancelButton:    
			try {
				isFilterExpand = false;
				setFilterButton(isFilterExpand);
				MainActivity activity = (MainActivity)getActivity();
				activity.popupView(null,0);
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "onClick-----cancelButton------错误信息："+e.toString());
			}
			
			break;
		case R.id.imgbtn_search:
			closeInput();
			if(edit_search.getText().toString().trim().length()>0&&getByteLen()<4){
			  refreshListView.onRefreshComplete();
			  MainApplication.getInstance().mToast.showLongToast(getActivity().getResources().getString(R.string.search_content_tip));
			}
	        else{
	        	// The search button is disabled while a list request is pending, so a tap then
	        	// starts no new refresh.
	        	if(imgbtn_search.isClickable()) {
					refreshListView.setMode(Mode.PULL_FROM_START);
					refreshListView.setRefreshing();
				}
	        }
			
			break;
		case R.id.btn_set_all_read:
			closeInput();
			CLog.e(TAG, isReadAll?"已读---------":"未读---------");
			if(isReadAll)
			  MainApplication.getInstance().mToast.showLongToast("没有未读告警啦！");
			
			// Sends the mark-all request with an empty msgid and the current record_st. It is sent
			// even when isReadAll is set; the flag only adds the toast.
			LiebaoWarnReadRequest("", "1",record_st);
			break;
		}
	}
	
	/**
	 * Hides the soft keyboard through the window of the focused view; when nothing has focus,
	 * getCurrentFocus returns null and the exception is logged.
	 */
	private void closeInput(){
		try {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				edit_search.clearFocus();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "closeInput-------错误信息："+e.toString());
		}
	}
	
	/**检查输入字数是否符合规定*/
	private int getByteLen(){
		// Counts bytes in GBK, where a Chinese character takes 2 bytes, so two Chinese characters
		// or four ASCII characters reach the minimum of 4; if GBK is unavailable the platform
		// default charset is used.
		int byteLen = edit_search.getText().toString().trim().getBytes().length;
		try {
			byteLen=edit_search.getText().toString().trim().getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			byteLen=edit_search.getText().toString().trim().getBytes().length;
		}
		return byteLen;
	}

    /**
     * Sets the shared title bar text for this tab and hides its left button.
     */
    public void updateTitle(View rootView) {
      ((TextView) rootView.findViewById(R.id.titleTextView)).setText(
          MainApplication.getInstance().getResources().getString(R.string.bottom_menu_liebao_warning_title));
      rootView.findViewById(R.id.leftButton).setVisibility(View.INVISIBLE);
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			closeInput();
			// Title rows ignore taps; only an unread message sends a single read request, and its
			// row turns read when the reply succeeds.
			LiebaoWarnMdl wdml=(LiebaoWarnMdl) parent.getAdapter().getItem(position);
			if(wdml.getWarnIsTitle())
				return;
			int hasRead=wdml.getWarnHasRead();
			
			if(hasRead==0)//未读
				LiebaoWarnReadRequest(wdml.getWarnMsgId(),"0","");
	
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onItemClick-------错误信息："+e.toString());
		}
	}
	
	/**
	 * "0" marks every row as read, title rows included, and sets isReadAll. Any other value marks
	 * only the first row whose message ID matches, so duplicate IDs further down stay unread.
	 */
	private  void resetListReadState(String msgid) {
      try {
		if(msgid.equals("0")){
		  for(int i=0;i<adapter.getList().size();i++){
			  adapter.getList().get(i).setWarnHasRead(1);
		  }
		  adapter.refresh();
		  CLog.e(TAG, "-------全部标记为已读！-------");
		  isReadAll=true;
		}else{
		  for(int i=0;i<adapter.getList().size();i++){
			if(msgid.equals(adapter.getList().get(i).getWarnMsgId())){
			  adapter.getList().get(i).setWarnHasRead(1);
			  adapter.refresh();
			  break;
            }
          }
        }
      } catch (Exception e) {
		e.printStackTrace();
		CLog.e(TAG, "resetListReadState-------错误信息："+e.toString());
      }
	}
	
	/**
	 * Created when the fragment is constructed, so messages from StopThread are handled on that
	 * thread; what 0 with arg1 1 ends the pull animation.
	 */
	Handler mHandler=new Handler(){
		  public void handleMessage(Message msg){
		   switch (msg.what) {
		    case 0:
		     if (msg.arg1 == 1) {
		      refreshListView.onRefreshComplete();
		     }
		    break;
		 }
		 }
    };
	
	/**
	 * Waits 300 ms off the main thread and then asks mHandler to end the refresh, which lets a
	 * refresh that has just started be cancelled.
	 */
	class StopThread implements Runnable {
        private Handler handler;
        public StopThread(Handler _handler){
          handler = _handler;
        }
        @Override
        public void run() {
          try { 
            Thread.sleep(300); 
          } catch (InterruptedException e) { 
            e.printStackTrace(); 
          }
          Message msg = new Message();
          msg.what = 0;
          msg.arg1 = 1;
          handler.sendMessage(msg);
        }
  }

	/**
	 * Called back by the filter view; each map is replaced only when a non-null one is given, so a
	 * null argument keeps the current map.
	 */
	@Override
	public void setKindLevelMap(Map<String, String> kindMap,
			Map<String, String> levelMap) {
		if(kindMap!=null)
			setKindMap(kindMap);
		if(levelMap!=null)
			setLevelMap(levelMap);
	}

}
