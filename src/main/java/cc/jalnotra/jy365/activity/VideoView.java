/*
 * Extends the platform VideoView so a caller can resize it through its layout params and read the
 * video's pixel size. The wrapped prepared listener stores the width and height and then calls the
 * size listener, so that listener can already read getVideoWidth and getVideoHeight. Before
 * preparation, both sizes read 0.
 */
package cc.jalnotra.jy365.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 可设置显示大小的VideoView
 */
public class VideoView extends android.widget.VideoView {
	/**
	 * Filled only when playback is prepared through setOnPreparedListener, and 0 until then.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	private MySizeChangeLinstener mMySizeChangeLinstener;

	public interface MySizeChangeLinstener {
		void doMyThings();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		mMySizeChangeLinstener = l;
	}

	/**
	 * 设置显示大小
	 */
	public void setVideoScale(int width, int height) {
		// Changes the existing layout params in place and sets them back so the view is laid out
		// again. The view must already have layout params, as given by a parent, or this throws on
		// null.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	/**
	 * The video's size is known once it is prepared: it is kept and the size listener told before
	 * the given listener runs.
	 */
	@Override
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();
				if (mMySizeChangeLinstener != null) {
					mMySizeChangeLinstener.doMyThings();
				}
				// The caller's listener runs last, after the size fields and the size listener are
				// up to date.
				l.onPrepared(mp);
			}
		});
	}
}
