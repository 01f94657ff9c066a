/*
 * Lists downloaded courses, each row showing the course name and download time, and attaches two
 * actions to the row layout. A long press asks for confirmation, deletes the course's database
 * record for the current user, deletes the local .mp4 file named after the course id if it exists,
 * and asks MainActivity's download fragment to reload. A tap checks that the same file exists,
 * reads the saved play position for that course and user, converts it to seconds and starts
 * VideoPlayerActivity.
 */
package cc.jalnotra.jy365.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.VideoPlayerActivity;
import cc.jalnotra.jy365.data.DownInfo;
import cc.jalnotra.jy365.db.dao.DownInfoDao;
import cc.jalnotra.jy365.db.dao.LastLocationDao;
import cc.jalnotra.jy365.util.FindFile;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.panyu.R;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class DownInfoAdapter extends BaseAdapter{

	private List<DownInfo> mDownloadList;
	private Context mContext;
	public DownInfoAdapter(List<DownInfo> downloadList, Context context){
		this.mDownloadList = downloadList;
		this.mContext = context;
	}
	@Override
	public int getCount() {
		return mDownloadList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDownloadList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DownInfo downInfo = mDownloadList.get(position);
		// Each call inflates a fresh row and ignores convertView, so the listeners are set once
		// per new view and capture this position's DownInfo.
		View view = LayoutInflater.from(mContext).inflate(R.layout.playcourseadapter, null);
		HolderView lHolderView = new HolderView();
		lHolderView.setPlayLayout((RelativeLayout) view.findViewById(R.id.playlayout));
		lHolderView.setPlaytitle((TextView) view.findViewById(R.id.playTitle));
		lHolderView.setTextView_downTime((TextView)view.findViewById(R.id.textView_downTime));
		
		lHolderView.getPlaytitle().setText(downInfo.getCourseName());
		lHolderView.getTextView_downTime().setText("下载时间:" + downInfo.getDownTime());
		
		lHolderView.getPlayLayout().setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("系统提示");
				builder.setMessage("确定要删除该课程么？");
				//点击确定删除
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The record delete and the play-position lookup both key on the course id
						// plus GobalConstants.UserInfo.userName, so they act on whichever user is
						// held there. The refresh after the delete casts mContext to MainActivity.
						DownInfoDao downDao = new DownInfoDao(mContext);
						//数据库删除
						downDao.deleteDownInfo(downInfo.getCourseId(), GobalConstants.UserInfo.userName);
						//本地文件删除
						FindFile findFile = new FindFile();
						//注意格式类型
						String videoPath = findFile.getCourseFilePath((downInfo.getCourseId()+".mp4"));
						// The record is removed even when no file is found; the existence check
						// guards only the file delete, and the success toast is shown either way.
						File file = new File(videoPath);
						if(file.exists()){
							file.delete();
						}
						((MainActivity)mContext).getmDownloadFragment().RefreshData();
						Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				// The long press is consumed, so the click listener below does not also run when
				// the finger lifts.
				return true;
			}
		});
		
		
		//点击播放本地课程
		lHolderView.getPlayLayout().setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				//判断本地文件是否存在
				FindFile findFile = new FindFile();
				// The file name is the course id plus .mp4, the same name the delete path builds.
				// A missing file shows a toast and starts nothing.
				boolean isExits = findFile.checkCourseFileExits(downInfo.getCourseId()+".mp4");
				if(isExits){
					LastLocationDao playNodeDao = new LastLocationDao(mContext);
					String lastTime = playNodeDao.getLastPlayTime(downInfo.getCourseId(), GobalConstants.UserInfo.userName);
					// The DAO keeps HHMMSS and the player takes whole seconds.
					int hhmmss = lastTime.trim().equals("") ? 0 : Integer.parseInt(lastTime);
					// Example: a stored 012345 parses to 12345, giving 1 * 3600 + 23 * 60 + 45 =
					// 5025 seconds; an empty or blank value gives 0.
					lastTime = String.valueOf(hhmmss / 10000 * 3600 + hhmmss / 100 % 100 * 60 + hhmmss % 100);
					String videoPath = findFile.getCourseFilePath(downInfo.getCourseId()+".mp4");
					//跳转到视频播放页面
					Intent intent = new Intent();
					// The player receives courseId, the file path and lastTime, all as String
					// extras.
					intent.putExtra("courseId", downInfo.getCourseId());
					intent.putExtra("pathName", videoPath);
					intent.putExtra("lastTime", lastTime);
					intent.setClass(mContext, VideoPlayerActivity.class);
					mContext.startActivity(intent);
				}else{
					Toast.makeText(mContext, "该课程文件丢失，请重新下载！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return view;
	}

	/**
	 * Caches the layout and the two text views of one freshly inflated row.
	 */
	class HolderView implements Serializable{
		private static final long serialVersionUID = 8202294968497901240L;
		private RelativeLayout playLayout;
		private TextView playtitle;
		private TextView textView_downTime;
		public TextView getTextView_downTime() {
			return textView_downTime;
		}
		public void setTextView_downTime(TextView textView_downTime) {
			this.textView_downTime = textView_downTime;
		}
		public RelativeLayout getPlayLayout() {
			return playLayout;
		}
		public void setPlayLayout(RelativeLayout playLayout) {
			this.playLayout = playLayout;
		}
		public TextView getPlaytitle() {
			return playtitle;
		}
		public void setPlaytitle(TextView playtitle) {
			this.playtitle = playtitle;
		}
	}
}
