/*
 * Two-tab screen for downloads. The not-downloaded tab shows an adapter owned by MainActivity. The
 * downloaded tab shows the records DownInfoDao returns for the current user name, reloaded each
 * time that tab is chosen or RefreshData is called. Clearing asks for confirmation, then deletes
 * the user's records and the mp4 files FindFile lists. Views are looked up through the activity,
 * so initdata runs from onActivityCreated.
 */
package cc.jalnotra.jy365.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.adapter.DownInfoAdapter;
import cc.jalnotra.jy365.data.DownInfo;
import cc.jalnotra.jy365.db.dao.DownInfoDao;
import cc.jalnotra.jy365.util.FindFile;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.panyu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadFragment extends Fragment {

	private Button button_goback;// 返回
	private Button unDownloadBt;// 未下载
	private Button downloadBt;// 已经下载
	private Button button_clear;// 清空已下载课程
	private ListView unDownloadListView;
	private ListView DownloadListView;// 已经下载
	/**
	 * Owned by downInfoAdapter; it is cleared and refilled in place and never replaced, so the
	 * adapter keeps seeing the same list.
	 */
	private List<DownInfo> downInfoList;
	private DownInfoAdapter downInfoAdapter;
	private DownInfoDao downDao;

	private void initdata() {
		downDao = new DownInfoDao(getActivity());
		button_goback = (Button) getActivity().findViewById(
				R.id.button_downGoback);
		unDownloadBt = (Button) getActivity().findViewById(R.id.undownload_bt);
		downloadBt = (Button) getActivity().findViewById(R.id.download_bt);
		button_clear = (Button) getActivity().findViewById(R.id.clear_file);

		DownloadListView = (ListView) getActivity().findViewById(
				R.id.download_listview);

		downInfoList = new ArrayList<DownInfo>();
		downInfoAdapter = new DownInfoAdapter(downInfoList, getActivity());
		DownloadListView.setAdapter(downInfoAdapter);
		DownloadListView.setCacheColorHint(0);

		unDownloadListView = (ListView) getActivity().findViewById(
				R.id.undownload_listview);
		// 设置未下载列表适配器
		unDownloadListView.setAdapter(((MainActivity) getActivity())
				.getCourseDownloadAdapter());
		((MainActivity) getActivity()).getCourseDownloadAdapter()
				.notifyDataSetChanged();

		// The not-downloaded tab starts selected.
		unDownloadBt.setSelected(true);
		downloadBt.setSelected(false);
		// 未下载 视频
		unDownloadBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				unDownloadBt.setSelected(true);
				downloadBt.setSelected(false);
				unDownloadListView.setVisibility(View.VISIBLE);
				DownloadListView.setVisibility(View.GONE);
				button_clear.setVisibility(View.GONE);
			}
		});
		downloadBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The clear button is shown only on the downloaded tab, and the tab's list is
				// reloaded from the database on every click.
				button_clear.setVisibility(View.VISIBLE);
				unDownloadBt.setSelected(false);
				downloadBt.setSelected(true);
				unDownloadListView.setVisibility(View.GONE);
				DownloadListView.setVisibility(View.VISIBLE);
				downInfoList.clear();
				downInfoList.addAll(downDao
						.getDownInfoList(GobalConstants.UserInfo.userName));
				downInfoAdapter.notifyDataSetChanged();
			}
		});

		button_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).goMoreTab();
			}
		});
		
		button_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("系统提示");
				builder.setMessage("确定要清空所有已经下载的课程？");
				builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Removes the user's download records first, then each mp4 file by the
						// "name" entry of every map FindFile returns; an empty result skips the
						// loop.
						downDao.deleteDownInfoAll(GobalConstants.UserInfo.userName);
						FindFile ff=new FindFile();
						List<HashMap<String, String>> mp4PathList=ff.getMp4PathFromSD();
						for(int i=0;i<mp4PathList.size();i++){
							ff.deleteCourseFile(mp4PathList.get(i).get("name"));
						}
						// Empties the shown list without a reload, since the records were just
						// deleted.
						downInfoList.clear();
						downInfoAdapter.notifyDataSetChanged();
						Toast.makeText(getActivity(), "已经清空下载的全部课程！", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
	}

	/**
	 * Same reload as the downloaded tab without switching tabs; downDao and downInfoList are
	 * created in initdata, so it must not be called before that.
	 */
	public void RefreshData() {
		downInfoList.clear();
		downInfoList.addAll(downDao
				.getDownInfoList(GobalConstants.UserInfo.userName));
		downInfoAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.downloadfragment, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initdata();
	}
}
