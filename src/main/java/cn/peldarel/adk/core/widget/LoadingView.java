/*
 * A row with a progress spinner and a text label that toggles between a loading state and a
 * resting state. showLoading shows the spinner with loading text. hideLoading hides the spinner
 * and, if it had been showing, puts back the start text.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.peldarel.adk.R;

public class LoadingView extends LinearLayout{
	private Context context=null;
	private ProgressBar progressBar=null;
	private TextView contentView=null;
	public LoadingView(Context context) {
		super(context);
		this.context=context;
		initView();
	}
	
	private void initView() {
		LayoutInflater inflater=LayoutInflater.from(context);
		inflater.inflate(R.layout.loading_item, this);
		progressBar=(ProgressBar) findViewById(R.id.progress);
		contentView=(TextView) findViewById(R.id.content);
	}
	
	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		contentView.setText(R.string.load_ing);
		invalidate();
	}
	
	public void hideLoading() {
		// The text is reset only when the spinner was visible, so hiding twice, or without a prior
		// show, keeps the current text.
		if(progressBar.getVisibility()==View.VISIBLE) {
			contentView.setText(R.string.load_start);
		}
		progressBar.setVisibility(View.GONE);
		invalidate();
	}

}
