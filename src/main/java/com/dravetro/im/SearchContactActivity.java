/*
 * Shows a class's members split into teachers and parents, sorted by the pinyin of their names,
 * with a letter index beside the list. initview reads the "member" maps from the intent, converts
 * each to a SortModel and splits them by type. filledData then copies one group into the displayed
 * list and appends that group's distinct index letters to the shared sidebar_list. Switching the
 * radio buttons rebuilds both lists for the other group, clicking a letter scrolls to its first
 * entry, and clicking a row opens ContactInfoActivity with that member's details.
 */
package com.dravetro.im;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.SortAdapter;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.Tool;
import com.dravetro.sortlist.CharacterParser;
import com.dravetro.sortlist.PinyinComparator;
import com.dravetro.sortlist.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchContactActivity extends BaseActivity {
    private TextView tv_notfound;
    private ListView listview;
    private ListView sidebar_listview;
    private RadioGroup radioGroup;
    private RadioButton radioBtn1;
    private RadioButton radioBtn2;

    /**
     * Members of type 0 (teachers) and type 1 (parents), filled once in initview; a member of any
     * other type appears in neither list.
     */
    private List <SortModel> listTeacherData = new ArrayList<SortModel>();
    private List <SortModel> listStudentData = new ArrayList<SortModel>();


    /**
     * Distinct index letters of the group on screen, shared with the sidebar adapter. filledData
     * appends to it, so it must be cleared before each filledData call or the previous group's
     * letters remain.
     */
    private List <String> sidebar_list=new ArrayList<String>();
    private adapter sideAdapter;

    private SortAdapter adapter;
    private CharacterParser characterParser;
    /**
     * The list handed to the SortAdapter; each tab change replaces it with a freshly built and
     * sorted list.
     */
    private List<SortModel> SourceDateList; //名字排序用
    private PinyinComparator pinyinComparator; //名字排序用


    private static final int TYPE0=0;
    private static final int TYPE1=1;
    private static final int TYPE2=2;
    /**
     * TYPE1 marks the teacher tab and TYPE2 the parent tab; the row click handler reads this to
     * choose which fields go into the bundle.
     */
    private int currentTabIndex=TYPE1; //默认选择老师

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contact);
        // The screen title comes from the "classname" extra.
        initTitle(getIntent().getStringExtra("classname"));
        initLayout();
    }

    public void initLayout() {

        tv_notfound=(TextView) findViewById(R.id.tv_notfound);
        listview=(ListView) findViewById(R.id.activity_search_contact_listview);
        sidebar_listview=(ListView) findViewById(R.id.activity_search_contact_sidrbarlistview);
        radioGroup=(RadioGroup) findViewById(R.id.activity_search_contact_rg);
        radioBtn1=(RadioButton) findViewById(R.id.activity_search_contact_rb1);
        radioBtn2=(RadioButton) findViewById(R.id.activity_search_contact_rb2);

        // The listener uses SourceDateList, adapter and sideAdapter, which initview sets only at
        // its end, so it depends on initview having run before a tab switch.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioBtn1.getId()) {
                    currentTabIndex=TYPE1;

                    // Clearing sidebar_list before filledData keeps the index to the new group's
                    // letters. filledData then returns a new list, which is sorted and handed to
                    // the adapter.
                    SourceDateList.clear();
                    sidebar_list.clear();
                    SourceDateList=filledData(listTeacherData);
                    Collections.sort(SourceDateList,pinyinComparator);
                    adapter.refreshData(SourceDateList);
                    adapter.notifyDataSetChanged();

                    sideAdapter.refreshData(sidebar_list);
                    sideAdapter.notifyDataSetChanged();

                    // An empty group hides the list and shows the not-found text instead.
                    if(listTeacherData.isEmpty()){
                        listview.setVisibility(View.GONE);
                        tv_notfound.setVisibility(View.VISIBLE);
                    }else{
                        listview.setVisibility(View.VISIBLE);
                        tv_notfound.setVisibility(View.GONE);
                    }

                } else if (checkedId == radioBtn2.getId()) {
                    currentTabIndex=TYPE2;

                    // Same rebuild as the teacher branch, using the parent list.
                    SourceDateList.clear();
                    sidebar_list.clear();
                    SourceDateList=filledData(listStudentData);
                    Collections.sort(SourceDateList,pinyinComparator);
                    adapter.refreshData(SourceDateList);
                    adapter.notifyDataSetChanged();

                    sideAdapter.refreshData(sidebar_list);
                    sideAdapter.notifyDataSetChanged();

                    if(listStudentData.isEmpty()){
                        listview.setVisibility(View.GONE);
                        tv_notfound.setVisibility(View.VISIBLE);
                    }else{
                        listview.setVisibility(View.VISIBLE);
                        tv_notfound.setVisibility(View.GONE);
                    }

                }
                refreshListview(adapter);
            }
        });

        initview();
    }
    public void initview() {

        // The "member" extra is a list of maps; each map is written to JSON and parsed back as a
        // SortModel, so its keys fill the model's fields by name.
        ArrayList<Map<String,Object>> array= (ArrayList)getIntent().getSerializableExtra("member");

        for(int i=0;i<array.size();i++){

            Map<String,Object>mp=array.get(i);

            String strJson = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(mp);
            SortModel sortModel = new Gson().fromJson(strJson,SortModel.class);

            // TYPE1-1 is 0, the teacher type; TYPE1 is 1, the parent type.
            if(sortModel.getType()==TYPE1-1){
                listTeacherData.add(sortModel);
            }else if(TYPE1==sortModel.getType()){
                listStudentData.add(sortModel);
            }
        }

        // The teacher tab is the default, so the initial visibility follows the teacher list.
        if(listTeacherData.isEmpty()){
            listview.setVisibility(View.GONE);
            tv_notfound.setVisibility(View.VISIBLE);
        }else{
            listview.setVisibility(View.VISIBLE);
            tv_notfound.setVisibility(View.GONE);
        }

        // characterParser must be set before the filledData call below, since filledData uses it
        // to turn names into pinyin.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        //右侧固定展示的字符的点击事件
        sidebar_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogUtil.customerToast(SearchContactActivity.this, sidebar_list.get(position));
                // getPositionForSection takes the letter's character and yields the first row with
                // that sort letter, or -1 when there is none; the list scrolls only when a row is
                // found.
                int pst=adapter.getPositionForSection(sidebar_list.get(position).charAt(0));

                if (pst != -1) {
                    listview.setSelection(pst);
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

                Bundle bundle=new Bundle();
                bundle.putString("from","ContactFragment");
                // For a teacher the relation is 班主任 when headteacher is non-empty, otherwise the
                // subject followed by 老师. For a parent, the name shown is the student's name
                // followed by 家长.
                if(currentTabIndex==TYPE1){//老师
                    bundle.putString("name",Tool.getStringValue(adapter.getItem(position).getName()));

                    String th=adapter.getItem(position).getHeadteacher();
                    String relation="班主任";
                    if(Tool.isEmpty(th)){
                        relation=adapter.getItem(position).getTeachSubject()+"老师";
                    }
                    bundle.putString("relation",relation);
                    bundle.putString("account",Tool.getStringValue(adapter.getItem(position).getAccount()));
                    bundle.putString("accountId",Tool.getLongValue(adapter.getItem(position).getAccountId()));
                    bundle.putString("phone",Tool.getStringValue(adapter.getItem(position).getTelephone()));
                    bundle.putString("face",Tool.getStringValue(adapter.getItem(position).getImage()));

                }else if(currentTabIndex==TYPE2){//家长
                    bundle.putString("name",Tool.getStringValue(adapter.getItem(position).getStuName())+"家长");
                    bundle.putString("relation",Tool.getStringValue(adapter.getItem(position).getRelationship()));
                    bundle.putString("account",Tool.getStringValue(adapter.getItem(position).getAccount()));
                    bundle.putString("accountId",Tool.getLongValue(adapter.getItem(position).getAccountId()));
                    bundle.putString("phone",Tool.getStringValue(adapter.getItem(position).getTelephone()));
                    bundle.putString("face",Tool.getStringValue(adapter.getItem(position).getImage()));
                }
                openActivity(ContactInfoActivity.class,bundle);
            }
        });

        // This call fills sidebar_list before sideAdapter is built on that same list below.
        SourceDateList = filledData(listTeacherData);

        Collections.sort(SourceDateList, pinyinComparator);

        adapter = new SortAdapter(this, SourceDateList);

        listview.setAdapter(adapter);

        refreshListview(adapter);

        sideAdapter=new adapter(this,sidebar_list);
        sidebar_listview.setAdapter(sideAdapter);

    }



    /**
     * Copies each model into a new SortModel, passing every field through Tool's converters. Each
     * copy gets a sort letter from the first pinyin letter of the student name, or of the member's
     * name when the student name is empty. The distinct letters are appended to sidebar_list in
     * sorted order with "#" last. The returned list keeps the input order, and callers sort it
     * with pinyinComparator.
     */
    private List<SortModel> filledData(List<SortModel> sortList){
        List<SortModel> mSortList = new ArrayList<SortModel>();
        List <String> sb=new ArrayList<String>();

        for(int i=0; i < sortList.size();i++){
            SortModel sortModel = new SortModel();
            sortModel.setName(Tool.getStringValue(sortList.get(i).getName()));
            sortModel.setImage(Tool.getStringValue(sortList.get(i).getImage()));
            sortModel.setAccountId(Tool.getLongValue2(sortList.get(i).getAccountId()));
            sortModel.set_id(Tool.getIntValue(sortList.get(i).get_id()));
            sortModel.setTelephone(Tool.getStringValue(sortList.get(i).getTelephone()));
            sortModel.setType(Tool.getIntValue(sortList.get(i).getType()));
            sortModel.setAccount(Tool.getStringValue(sortList.get(i).getAccount()));
            sortModel.setHeadteacher(Tool.getStringValue(sortList.get(i).getHeadteacher()));
            sortModel.setTeachSubject(Tool.getStringValue(sortList.get(i).getTeachSubject()));
            sortModel.setRelationship(Tool.getStringValue(sortList.get(i).getRelationship()));
            sortModel.setStuName(Tool.getStringValue(sortList.get(i).getStuName()));

            String pinyin;
            if(!Tool.isEmpty(Tool.getStringValue(sortList.get(i).getStuName()))){
                pinyin= this.characterParser.getSelling(sortList.get(i).getStuName());
            }else{
                pinyin= this.characterParser.getSelling(Tool.getStringValue(sortList.get(i).getName()));
            }


            // An empty pinyin, or one whose first character is not A–Z, files the entry under "#";
            // a pinyin starting with "zhang" gives "Z".
            String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
                sb.add(sortString);
            } else {
                sortModel.setSortLetters("#");
                sb.add("#");
            }
            mSortList.add(sortModel);
        }

        //去除重复用set()
        Set<String> set=new HashSet<String>();
        set.addAll(sb);
        Iterator<String> it=set.iterator();
        while(it.hasNext()){
            sidebar_list.add(it.next());
        }
        Collections.sort(sidebar_list);

        for (int k = 0; k < sidebar_list.size(); k++) {
            if ("#".equals(sidebar_list.get(k))) {
                // remove drops the "#" entry and add appends it at the end; break ends the loop
                // once it has moved.
                sidebar_list.remove("#");
                sidebar_list.add("#");
                break;
            }
        }

        return mSortList;
    }

    /**
     * Adapter for the letter column; it shows each string of its list, which is the same
     * sidebar_list object the activity fills.
     */
    class adapter extends BaseAdapter{

        private Context context;
        private List<String> list;

        public adapter(Context context, List<String>list){
            this.list=list;
            this.context=context;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView==null){
                holder=new ViewHolder();
                convertView= LayoutInflater.from(context).inflate(R.layout.contact_item_sidebar,null);
                holder.tvSidebar = (TextView) convertView.findViewById(R.id.item_sidebar_tvname);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }

            holder.tvSidebar.setText(list.get(position));
            return convertView;
        }

        /**
         * Only swaps the list reference; the caller must call notifyDataSetChanged afterwards, as
         * the tab listener does.
         */
        public void refreshData(List<String>list){
            this.list=list;
        }

        class ViewHolder {
            public TextView tvSidebar;
        }

    }


}
