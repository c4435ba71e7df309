/*
 * Feeds a list view with stag entries. The constructor builds a default list from a sex-specific
 * string array. setData swaps in fetched lists merged with those defaults, and setMode 1 empties
 * the defaults. Each row shows the entry's name and carries its StagData as the view tag, which
 * click handlers read back.
 */
package cn.peldarel.baobao.stag.select;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.data.StagData;
import cn.peldarel.adk.data.StagListData;
import cn.peldarel.baobao.profile.R;

import java.util.LinkedList;

public class StagAdapter extends BaseAdapter {

	private StagListData data;
	private StagListData defaultData=null;

	private int mode=0;

	public StagAdapter() {
		defaultData = new StagListData();
		String[] stags;
		// Sex code "1" picks the male array; any other value, including null, picks the female
		// one.
		if("1".equals(BBAccountMananger.getInstance().getUserProfile().userBase.sex)){
			stags = TbadkApplication.getInstance().getResources().getStringArray(R.array.male_stag);
		}else{
			stags = TbadkApplication.getInstance().getResources().getStringArray(R.array.female_stag);
		}
		defaultData.stag = new LinkedList<StagData>();
		for(String st : stags){
			StagData data = new StagData();
			data.name = st;
			defaultData.stag.add(data);
		}
		setData(defaultData);
	}

	public void setMode(int mode){
		this.mode = mode;
		if(this.mode==1){
			// Clears the shared default list in place, so while defaultData is the current data
			// the list shows nothing until setData brings results.
			defaultData.stag.clear();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if(data==null||data.stag==null) return 0;
		return data.stag.size();
	}

	@Override
	public Object getItem(int position) {
		return data.stag.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if(convertView==null){
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.stag_sel_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.text);
		StagData temp = (StagData) getItem(pos);
		textView.setText(temp.name);
		convertView.setBackgroundColor(Color.TRANSPARENT);
		// Click handlers read the entry from this tag, so positions shifted by a list header do
		// not matter.
		convertView.setTag(temp);
		return convertView;
	}
	
	public void setData(StagListData data){
		// Null falls back to the defaults. Any other list gets defaultData merged into it, so the
		// defaults are never merged into themselves.
		if(data==null) data=defaultData;
		this.data = data;
		if(data!=defaultData){
			data.mergeData(defaultData);
		}
		notifyDataSetChanged();
	}

}
