/*
 * Lets the user pick a notification sound from the device ringtones, plays each pick and stores it
 * in the application's push state. onCreate shows a progress dialog and starts SoundListThread,
 * which fills the shared soundList and currSelect off the main thread and then posts message 0 to
 * mHandler. The handler closes the dialog and hands that list and index to PushSoundAdapter.
 * Position 0 is a built-in default entry, and cursor rows follow from position 1. The save button
 * saves the current row again and returns its name to the caller with result code 20.
 */
package com.dorbelor.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.model.PushSoundMdl;
import com.dorbelor.mobile.ui.widget.CustomProgressDialog;
import com.dorbelor.mobile.util.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PushSoundActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private static final String TAG = "PushSoundActivity";
	/** 通知音列表 */
	private List<PushSoundMdl> soundList = null;
	private PushSoundAdapter mAdapter = null;
	/**
	 * At most one player exists: onItemClick releases the previous one before making a new one,
	 * and onDestroy releases the last.
	 */
	private MediaPlayer mPlayer = null;
	/**
	 * The launching Intent, reused as the result Intent so the chosen name goes back to the
	 * caller.
	 */
	private Intent mIntent = null;
	
	private CustomProgressDialog progressDialog = null;
	
	private ImageButton imgBtn_push_sound_back = null;
	private ListView push_sound_lv = null;
	private Button push_sound_btn_save = null;
	/** 当前选择的列表项，默认选择为第一项 */
	private int currSelect = 0; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_sound_activity);
		init();
	}
	/**
	 * 初始化函数
	 */
	private void init(){
		try {
			mIntent = this.getIntent();
			soundList = new ArrayList<PushSoundMdl>();
			imgBtn_push_sound_back = (ImageButton)findViewById(R.id.imgBtn_push_sound_back);
			push_sound_lv = (ListView)findViewById(R.id.push_sound_lv);
			push_sound_btn_save = (Button)findViewById(R.id.push_sound_btn_save);
			mAdapter = new PushSoundAdapter(this);
				
			push_sound_lv.setOnItemClickListener(this);
			imgBtn_push_sound_back.setOnClickListener(this);
			push_sound_btn_save.setOnClickListener(this);
			
			// The dialog stays up until mHandler gets the loader's message, and it closes it first
			// on both the success and failure paths.
			startProgressDialog(""); //开启进度条
			SoundListThread slt = new SoundListThread(this,mHandler);
			new Thread(slt).start();
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "init-------错误信息："+e.toString());
		}
	}
	/**
	 * 开启进度条
	 */
	private void startProgressDialog(String msg){
        // The dialog is built once and reused; stopProgressDialog drops it, so a later call builds
        // a new one with the given message.
        if (progressDialog == null){
        	progressDialog = CustomProgressDialog.createDialog(this);
        	progressDialog.setMessage(msg);
        }
        progressDialog.show();
	}
	/**
	 * 关闭进度条
	 */
	private void stopProgressDialog(){
		  if (progressDialog != null){
			  progressDialog.dismiss();
			  progressDialog = null;
		  }
	}
	 /**
     * 显示通知音列表
     */
    private void getRingtoneList() {
        if(mAdapter != null) {
        	mAdapter.clearAll(); //清空列表项
        	//默认通知音
			PushSoundMdl psm = new PushSoundMdl();
			psm.setPSName(getResources().getString(R.string.push_sound_name));
			Uri ur = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALL);
			if(ur != null) {
				psm.setPSUri(ur);
				psm.setPSPath(ur.toString());
			} else {
				psm.setPSUri(null);
				psm.setPSPath("");
			}
			mAdapter.addItem(psm);
			RingtoneManager manager = new RingtoneManager(this);
			manager.setType(RingtoneManager.TYPE_ALL);
            Cursor cursor = manager.getCursor();

            int count = cursor.getCount();
            for(int i=0; i<count; i++) {
                Ringtone rt = manager.getRingtone(i);
                Uri uri = manager.getRingtoneUri(i);
                PushSoundMdl mdl = new PushSoundMdl();
                mdl.setPSName(rt.getTitle(this));
                mdl.setPSUri(uri);
	            mdl.setPSPath(uri.toString());
                mAdapter.addItem(mdl);
                if(rt.getTitle(this).equals(MainApplication.getInstance().pushState.getSoundName())) {
                	currSelect = i+1;
                	mAdapter.setCurrSelected(currSelect);
                }
            }
            push_sound_lv.setAdapter(mAdapter);
        }
    }
	/**
	 * 用于处理子线程发送来的消息的Handler
	 */
    private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		try {
    			stopProgressDialog(); //关闭进度条
    	    	switch(msg.what) {
    		    	case 0:
    		    		// Both branches do the same work. On failure soundList has been swapped
    		    		// for an empty list and currSelect is 0, so the screen shows no rows.
    		    		if(msg.arg1 == 1) {
    		    			//成功
    		    			push_sound_lv.setAdapter(mAdapter);
    		    			mAdapter.setCurrSelected(currSelect);
    		    			// setDataList makes the adapter hold soundList itself, so this must
    		    			// run after the loader has stopped writing it, which receiving its
    		    			// message ensures.
    		    			mAdapter.setDataList(soundList);
    		    		} else {
    		    			//失败
    		    			push_sound_lv.setAdapter(mAdapter);
        	    			mAdapter.setCurrSelected(currSelect);
        	    			mAdapter.setDataList(soundList);
    		    		}
    		    		break;
    		    default:
    		    	break;
    		    }
    		} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "handleMessage------错误信息："+e.toString());
			}
    	}
    };
	/**
	 * 获取通知音列表线程
	 */
	class SoundListThread implements Runnable {
		private Context mContext = null;
		private Handler handler = null;
		public SoundListThread(Context context,Handler _handler){
			mContext = context;
			handler = _handler;
		}
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 0;
			try {
				//如果列表不为空，清空列表
	        	if(soundList.size() > 0 && soundList != null) {
	        		soundList.removeAll(soundList); //清空列表项
	        	}
	        	// This is reset before the scan so that, if no title matches the saved sound name,
	        	// the default entry at position 0 stays selected.
	        	currSelect = 0; //初始状态为默认选项为第一个选项
	        	//默认通知音
				PushSoundMdl psm = new PushSoundMdl();
				psm.setPSName(mContext.getResources().getString(R.string.push_sound_name));
				// With no system default the entry gets an empty path, and onItemClick then
				// neither plays nor saves it.
				Uri ur = RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_ALL);
				if(ur != null) {
					psm.setPSUri(ur);
					psm.setPSPath(ur.toString());
				} else {
					psm.setPSUri(null);
					psm.setPSPath("");
				}
				soundList.add(psm);
				RingtoneManager manager = new RingtoneManager(mContext);
				manager.setType(RingtoneManager.TYPE_ALL);
	            Cursor cursor = manager.getCursor();
	            int count = cursor.getCount();
	            for(int i=0; i<count; i++) {
	                Ringtone rt = manager.getRingtone(i);
	                Uri uri = manager.getRingtoneUri(i);
	                PushSoundMdl mdl = new PushSoundMdl();
	                mdl.setPSName(rt.getTitle(mContext));
	                mdl.setPSUri(uri);
		            mdl.setPSPath(uri.toString());
	                soundList.add(mdl);
	                // A title equal to the saved name selects that row at i+1, past the default
	                // entry: a match at cursor row 2 gives currSelect 3. If several titles match,
	                // the last one wins.
	                if(rt.getTitle(mContext).equals(MainApplication.getInstance().pushState.getSoundName())) {
	                	currSelect = i+1;
	                }
	            }
	            msg.arg1 = 1; //成功获取铃声列表
	            handler.sendMessage(msg); //发送成功信息
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "SoundListHandler-------run------错误信息："+e.toString());
				msg.arg1 = 0;
				// On any failure the partial list is dropped and an empty list goes to the
				// handler, so a half-finished scan is never shown.
				currSelect = 0; //初始状态为默认选项为第一个选项
				soundList = null;
				soundList = new ArrayList<PushSoundMdl>();
				handler.sendMessage(msg); //发送失败信息
			}
		}
	}
	/**
	 * 铃声列表适配器
	 */
	public class PushSoundAdapter extends BaseAdapter{
		/** 铃声数据列表  */
		private List<PushSoundMdl> dataList = null;
		private Context mContext = null;
		/**
		 * The row that shows the selected mark, kept in step with the activity's currSelect
		 * through setCurrSelected.
		 */
		private int currSelected = 0;
		public PushSoundAdapter(Context context){
			mContext = context;
			dataList = new ArrayList<PushSoundMdl>();
		}
		/**
		 * 添加item数据列表项目
		 * @param mdl
		 */
		public void addItem(PushSoundMdl mdl) {
	        this.dataList.add(mdl);
	        notifyDataSetChanged();
	    }
		/**
		 * 清空数据项
		 */
	    public void clearAll(){
	    	if (this.dataList != null && this.dataList.size() > 0) {
	    		this.dataList.removeAll(dataList);
	    		notifyDataSetChanged();
	    	}
	    }
	    /**
	     * 设置数据列表
	     * @param list
	     */
	    public void setDataList(List<PushSoundMdl> list){
	    	if (this.dataList == null) {
	    		this.dataList = new ArrayList<PushSoundMdl>();
	    	}
	    	if (this.dataList.size() > 0) {
	    		this.dataList.removeAll(dataList);
	    	}
	    	// After clearing its old list, the adapter keeps the passed list itself rather than a
	    	// copy.
	    	this.dataList = list;
	    	notifyDataSetChanged();
	    }
		@Override
		public int getCount() {
			return this.dataList.size();
		}
		@Override
		public Object getItem(int position) {
			return this.dataList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * 设置当前选择项
		 * @param position
		 */
		public void setCurrSelected(int position) {
			this.currSelected = position;
			this.notifyDataSetChanged();
		}
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			try {
				if(contentView == null) {
					LayoutInflater inflater = LayoutInflater.from(this.mContext);
					contentView = inflater.inflate(R.layout.push_sound_item, null);
				}
				TextView name = (TextView)contentView.findViewById(R.id.push_sound_item_txt_name);
				ImageView img = (ImageView)contentView.findViewById(R.id.push_sound_item_img_selected);
				PushSoundMdl mdl = this.dataList.get(position);
				name.setText(mdl.getPSName());
				// The image is cleared first because rows are recycled, and a reused view would
				// otherwise keep the mark of an earlier position.
				img.setImageDrawable(null);
				if(currSelected == position) {
					img.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.selected));
				}
				 
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "getView-------错误信息："+e.toString());
			}
			return contentView;
		}
	}
	/**
	 * 保存用户的铃声选择
	 */
	private void savePushSound(){
		try {
			if(mAdapter != null) {
				// Reads the row at currSelect from the adapter, so with nothing else chosen the
				// default entry's name and path are stored.
				PushSoundMdl mdl = (PushSoundMdl) mAdapter.getItem(currSelect);
				MainApplication.getInstance().pushState.savePushSound(mdl.getPSName(), mdl.getPSPath());
				MainApplication.getInstance().updateSoundUri(mdl.getPSUri());
				mIntent.putExtra("soundName", mdl.getPSName()); //设置返回的铃声名称
				// The caller receives result code 20 with the soundName extra when this screen
				// finishes, and each later save overwrites it.
				setResult(20, mIntent); //回调原始activity
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "savePushSound-------错误信息："+e.toString());
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			PushSoundMdl mdl = (PushSoundMdl) parent.getAdapter().getItem(position);
			// The selection and mark change before playback, so a row whose sound throws still
			// shows as selected, but the exception skips savePushSound and it is not saved.
			currSelect = position;
			if(mAdapter != null) {
				mAdapter.setCurrSelected(currSelect);
			}
			if(mPlayer == null) {
				mPlayer = new MediaPlayer();
			} else {
				mPlayer.release();
				mPlayer = null;
				mPlayer = new MediaPlayer();
			}
			if(!mdl.getPSPath().equals("")) {
				mPlayer.setDataSource(this, Uri.parse(mdl.getPSPath()));
				// prepare() blocks, so the sound loads on the main thread before start().
				mPlayer.prepare();
				mPlayer.start();
				savePushSound(); //保存用户的铃声选择
			}
		} catch (Exception e) { 
			e.printStackTrace();
			CLog.e(TAG, "onItemClick-------错误信息："+e.toString());
		}
	}
	@Override
	public void onClick(View v) {
		try {
			switch(v.getId()) {
			case R.id.imgBtn_push_sound_back:
				this.finish();
				break;
			case R.id.push_sound_btn_save:
				savePushSound(); //保存用户的铃声选择
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onClick-------错误信息："+e.toString());
		}
	}
	@Override
	protected void onDestroy() {
		// The player is released so that its native resources do not outlive the screen.
		if(mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}
}
