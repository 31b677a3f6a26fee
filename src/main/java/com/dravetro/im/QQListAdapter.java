/*
 * Feeds a two-level contact list to a QQListView: each entry of contactData is a group map whose
 * "groupName" labels the group row and whose "member" list supplies the child rows. While
 * scrolling, the view asks getQQHeaderState and configureQQHeader how to show the pinned group
 * header. It stores a click status for each group through setGroupClickStatus and
 * getGroupClickStatus. Row views are recycled through a Holder kept in each view's tag, and child
 * rows show a member's name, avatar and a teacher or parent label.
 */
package com.dravetro.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravetro.parent.R;
import com.dravetro.parent.util.Tool;
import com.dravetro.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QQListAdapter extends BaseExpandableListAdapter implements QQListView.QQHeaderAdapter{

    private QQListView listView;
    //每个group的点击状态
    private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();
    /**
     * Group maps in display order; each must hold a "groupName" value and a "member" entry that is
     * a List of child maps, because getGroup, getChild and getChildrenCount cast and index these
     * entries directly.
     */
    private List <Map<String,Object>> contactData;
    private LayoutInflater inflater;

    public QQListAdapter(Context context, QQListView listView,List<Map<String,Object>> data) {
        this.listView = listView;
        //初始化数据
        this.contactData=data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Picks the pinned header mode from the top visible position. The last child of a group pushes
     * the header up so the next group's header can take its place. The group row itself
     * (childPosition -1) of a collapsed group hides the header, and any other position shows it.
     * For a group with 3 children, childPosition 2 gives PUSHED_UP, while 0 or 1 gives VISIBLE.
     */
    @Override
    public int getQQHeaderState(int groupPosition, int childPosition) {
        // 得到该组有多少项
        int childCount = 0;
        // With groupPosition -1 the count stays 0, so a childPosition of -1 matches the first test
        // and returns PINNED_HEADER_PUSHED_UP.
        if (groupPosition > -1) {
            childCount = getChildrenCount(groupPosition);
        }
        if (childPosition == childCount - 1) {
            return PINNED_HEADER_PUSHED_UP;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            return PINNED_HEADER_GONE;
        } else {
            return PINNED_HEADER_VISIBLE;
        }
    }

    @Override
    public void configureQQHeader(View header, int groupPosition,
                                  int childPosition, int alpha) {
        // A single header view serves every group, so its text is relabelled with the current
        // group's name on each call.
        TextView tv=(TextView) header.findViewById(R.id.tv);
        tv.setText(getGroup(groupPosition));
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        if (groupStatusMap.containsKey(groupPosition)) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contact_group, viewGroup,false);
            holder = new Holder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Text and indicator are set on every call because a recycled view still carries the
        // previous group's values; sel01 marks an expanded group and sel02 a collapsed one.
        holder.tv.setText(getGroup(groupPosition));
        if(isExpanded){
            holder.tv.setCompoundDrawablesWithIntrinsicBounds(0,0, com.prirario.R.drawable.sel01,0);
        }else{
            holder.tv.setCompoundDrawablesWithIntrinsicBounds(0,0, com.prirario.R.drawable.sel02,0);
        }
        return convertView;
    }

    @Override
    public Map<String,Object> getChild(int groupPosition, int childPosition) {

        // Children come from the group's "member" list, and childPosition indexes it directly, so
        // it must stay below getChildrenCount for that group.
        List<Map<String,Object>> child=(List<Map<String,Object>>)contactData.get(groupPosition).get("member");
        return child.get(childPosition);
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every group and child reports id 0; with hasStableIds returning false, the list does not
        // use ids to track rows.
        return 0;
    }
    /**
     * Shared by group and child rows: group rows fill only tv, child rows fill all four views.
     */
    class Holder{
        TextView tv;
        CircleImageView iv;
        ImageView item_contact_child_bzr_iv;//班主任
        TextView item_contact_child_contenttype;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_contact_child, parent, false);
            holder = new Holder();
            holder.tv = (TextView) convertView.findViewById(R.id.item_contact_child_name);
            holder.iv = (CircleImageView) convertView.findViewById(R.id.item_contact_child_iv);
            holder.item_contact_child_bzr_iv = (ImageView) convertView.findViewById(R.id.item_contact_child_bzr_iv);
            holder.item_contact_child_contenttype = (TextView) convertView.findViewById(R.id.item_contact_child_contenttype);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Map<String,Object> item=getChild(groupPosition,childPosition);
        holder.tv.setText(Tool.getStringValue(item.get("name")));

        // The avatar loads from the "image" URL when one is present, otherwise the default user
        // drawable is shown.
        String image=Tool.getStringValue(item.get("image"));
        if (!Tool.isEmpty(image)){
            holder.iv.setImageURL(image);
        } else{
            holder.iv.setImageResource(R.drawable.default_user);
        }

        // Badge and label are cleared first so a recycled row keeps nothing from the member it
        // showed before; a type other than 0 or 1 leaves them cleared.
        holder.item_contact_child_bzr_iv.setVisibility( View.GONE );
        holder.item_contact_child_contenttype.setText( "" );

        //0=老师  1=家长
        if (Tool.getIntValue(item.get("type")) == 0) {
            // For a teacher the head-teacher badge shows only when "headteacher" is non-empty, and
            // the label is the subject followed by 老师, e.g. 数学老师, or just 老师 when no subject is
            // given.
            if (!Tool.isEmpty(Tool.getStringValue(item.get("headteacher")))){
                holder.item_contact_child_bzr_iv.setVisibility( View.VISIBLE );
            } else {
                holder.item_contact_child_bzr_iv.setVisibility( View.GONE );
            }
            if (!Tool.isEmpty(Tool.getStringValue(item.get("teachSubject")))){
                holder.item_contact_child_contenttype.setText( Tool.getStringValue(item.get("teachSubject")) + "老师" );
            } else {
                holder.item_contact_child_contenttype.setText( "老师" );
            }
        } else if (1 == Tool.getIntValue(item.get("type"))){
            holder.item_contact_child_bzr_iv.setVisibility( View.GONE );
            // For a parent the label is the "relationship" text, left blank when that is empty.
            if (!Tool.isEmpty(Tool.getStringValue(item.get("relationship")))){
                holder.item_contact_child_contenttype.setText( Tool.getStringValue(item.get("relationship")) );
            } else {
                holder.item_contact_child_contenttype.setText( "" );
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Map<String,Object>> child=(List<Map<String,Object>>)contactData.get(groupPosition).get("member");
        return child.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return Tool.getStringValue(contactData.get(groupPosition).get("groupName"));
    }

    @Override
    public int getGroupCount() {
        return contactData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
