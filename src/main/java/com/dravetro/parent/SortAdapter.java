package com.dravetro.parent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravetro.parent.util.Tool;
import com.dravetro.sortlist.SortModel;
import com.dravetro.widget.CircleImageView;

import java.util.List;

/**
 * 按拼音首字母分组的联系人列表，每组第一项显示字母
 */
public class SortAdapter extends BaseAdapter {
	private Context mContext;
	private List<SortModel> list;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 数据变化时更新列表
	 */
	public void refreshData(List<SortModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SortModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_contact, parent, false);
			holder = new Holder();
			holder.tvLetter = (TextView) convertView.findViewById(R.id.item_search_cantact_catalog);
			holder.iv = (CircleImageView) convertView.findViewById(R.id.item_contact_child_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.item_contact_child_name);
			holder.ivBzr = (ImageView) convertView.findViewById(R.id.item_contact_child_bzr_iv);
			holder.tvType = (TextView) convertView.findViewById(R.id.item_contact_child_contenttype);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SortModel item = list.get(position);

		// 该组的第一项显示首字母
		int section = item.getSortLetters().charAt(0);
		if (position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(item.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}

		// 家长按学生姓名显示
		if (!Tool.isEmpty(Tool.getStringValue(item.getStuName()))) {
			holder.tvName.setText(item.getStuName() + "家长");
		} else {
			holder.tvName.setText(Tool.getStringValue(item.getName()));
		}

		String image = Tool.getStringValue(item.getImage());
		if (!Tool.isEmpty(image)) {
			holder.iv.setImageURL(image);
		} else {
			holder.iv.setImageResource(R.drawable.default_user);
		}

		// 0=老师 1=家长
		holder.ivBzr.setVisibility(View.GONE);
		if (item.getType() == 0) {
			if (!Tool.isEmpty(Tool.getStringValue(item.getHeadteacher()))) {
				holder.ivBzr.setVisibility(View.VISIBLE);
			}
			if (!Tool.isEmpty(Tool.getStringValue(item.getTeachSubject()))) {
				holder.tvType.setText(item.getTeachSubject() + "老师");
			} else {
				holder.tvType.setText("老师");
			}
		} else {
			holder.tvType.setText(Tool.getStringValue(item.getRelationship()));
		}
		return convertView;
	}

	/**
	 * 首字母(char)第一次出现的位置，没有返回-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			String letters = list.get(i).getSortLetters();
			if (letters.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	class Holder {
		TextView tvLetter;
		CircleImageView iv;
		TextView tvName;
		ImageView ivBzr;
		TextView tvType;
	}
}
