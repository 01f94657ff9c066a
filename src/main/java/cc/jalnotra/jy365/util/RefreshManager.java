/*
 * Runs one background thread that posts notifyDataSetChanged to a course adapter once per second
 * through a Handler, after setRefreshData has supplied a non-empty list and the adapter. The
 * singleton is built when the class initializes, and building it starts the thread. setRefreshData
 * replaces the list and adapter, then wakes the thread if it is waiting. The list is held by
 * reference, so a list that later becomes empty makes the thread wait again on its next pass.
 */
package cc.jalnotra.jy365.util;

import android.os.Handler;

import cc.jalnotra.jy365.adapter.CourseDownloadAdapter;
import cc.jalnotra.jy365.data.UserCourseInfo;

import java.util.ArrayList;
import java.util.List;

public class RefreshManager {
    private static RefreshManager instance = new RefreshManager();
    /** Empty until setRefreshData, so the thread that starts while the class loads waits. */
    private static List<UserCourseInfo> mDownloadList = new ArrayList<UserCourseInfo>();
    private static CourseDownloadAdapter mCourseDownloadAdapter;
    private static HandleThread handleThread;
    /**
     * Handler() binds to the Looper of the constructing thread, the one that first initializes
     * this class, so posted refreshes run there.
     */
    private Handler handler = new Handler();

    private RefreshManager() {
        handleThread = new HandleThread();
        handleThread.start();
    }

    public static void setRefreshData(List<UserCourseInfo> datalist, CourseDownloadAdapter courseDownloadAdapter) {
        mDownloadList = datalist;
        mCourseDownloadAdapter = courseDownloadAdapter;
        // Locks the same HandleThread object that run() waits on; calling notify without holding
        // its monitor throws IllegalMonitorStateException.
        synchronized (handleThread) {
            handleThread.notify();
        }
    }

    // 下载列表不为空时每秒刷新一次适配器，为空时等待新数据
    class HandleThread extends Thread {

        @Override
        public void run() {

            try {

                while (true) {
                    System.out.println("RefreshManager总数：" + mDownloadList.size());
                    // A loop, so a wakeup with the list still empty waits again. The check holds the
                    // monitor that setRefreshData notifies under, so no notify comes in between.
                    synchronized (this) {
                        while (mDownloadList.size() == 0) {
                            wait();
                        }
                    }

                    // The adapter is touched only inside the posted Runnable, so the refresh runs
                    // on the Handler's thread rather than on this background thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCourseDownloadAdapter.notifyDataSetChanged();
                        }
                    });

                    // Sets the pace at one refresh per second; an interrupt during the sleep or
                    // the wait leaves the loop through the catch and ends the thread.
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true as soon as any item has a null or empty local file path; an empty list gives
     * false.
     */
    private boolean needed() {
        for (UserCourseInfo uci : mDownloadList) {
            if (uci.getLocalFilePath() == null || uci.getLocalFilePath().equals(""))
                return true;
        }
        return false;
    }
}
