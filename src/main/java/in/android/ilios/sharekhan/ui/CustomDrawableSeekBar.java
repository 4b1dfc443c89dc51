/*
 * SeekBar whose setProgress replaces each requested value with a band value before passing it to
 * the base class; it also carries an optional SeekBarListener through a getter and setter.
 */
package in.android.ilios.sharekhan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomDrawableSeekBar extends SeekBar {
public CustomDrawableSeekBar(Context context) {
		super(context);
		init();
	}

	public CustomDrawableSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomDrawableSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	
	private void init() {}
	

	// snaps the requested progress to one of five fixed positions
	@Override
	public synchronized void setProgress(int progress) {
		
		int _progress=0;
		
		// Bands: at most 10 gives 5, 11 to 30 gives 26, 31 to 50 gives 47, 51 to 69 gives 68,
		// above 69 gives 89; for example 40 becomes 47 and a negative value becomes 5.
		if(progress<=10)
			_progress = 5;
		else if (progress <= 30)
			_progress = 26;
		else if (progress <= 50)
			_progress = 47;
		else if (progress <= 69)
			_progress = 68;
		else
			_progress = 89;
		
		super.setProgress(_progress);
		

	}
	
	
	SeekBarListener listener = null;

	public SeekBarListener getListener() {
		return listener;
	}

	public void setListener(SeekBarListener listener) {
		this.listener = listener;
	}

	public interface SeekBarListener {
		public void onSeekBarChange(int level);
	}

}
