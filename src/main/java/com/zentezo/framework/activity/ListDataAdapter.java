/*
 * Adapts a list of AdapterItem objects for a ListView, with an optional header view before them
 * and a footer view after them. The header and footer count only while visible. Every
 * position-based method therefore first subtracts the header offset and treats positions past the
 * items as the footer. View types are indexes into a cached list of item class names that
 * getViewTypeCount fills on first use. getView reuses a convert view only when its stored type tag
 * matches.
 */
package com.zentezo.framework.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zentezo.framework.data.AdapterItem;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 使ListView中带有Header/Footer的Adapter
 */
public class ListDataAdapter extends BaseAdapter {
	private List items = null;          // 数据列表
    /**
     * Filled lazily by getViewTypeCount and never cleared by setItems or clearItems, so type
     * indexes stay fixed for the adapter's life.
     */
    private List itemTypes = null;		// 所有项类型名称的集合
	private View headerView = null;
	private View footerView = null;

	public ListDataAdapter(List dataItems) {
		items = dataItems;
		itemTypes = new ArrayList();
	}
	private boolean hasHeader(){
		return this.headerView!=null && this.headerView.getVisibility()==View.VISIBLE;
	}
	private boolean hasFooter(){
		return this.footerView!=null && this.footerView.getVisibility()==View.VISIBLE;
	}
	public void clearItems(){
		if(this.items!=null && this.items.size()>0){
			this.items.clear();
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Notifies only when the visibility actually changes, since getCount and every position offset
	 * depend on whether the footer is visible.
	 */
	public void setFooterVisibility(int visibility){
		if(footerView!=null){
			boolean b = footerView.getVisibility()!=visibility;
			
			footerView.setVisibility(visibility);
			if(b)notifyDataSetChanged();
		}
	}
	public void setFooterView(View footer){
		boolean b = footerView!=footer;
		footerView = footer;
		if(b)this.notifyDataSetChanged();
	}
	
	/**
	 * With no current list, the given list is adopted as is. Otherwise its contents are appended,
	 * after clearing when clear is true. Passing the adapter's own list does nothing, and
	 * observers are not notified here.
	 */
	public void setItems(List items, boolean clear){
		if(this.items==null){this.items = items;return;}
		if(items==this.items)return;
		if(clear && items!=this.items)this.items.clear();
		if(items!=null)this.items.addAll(items);
	}

    // 检查数据项的类型与指定的itemTypes的差异
    public boolean isItemTypesChanged(List itemTypes){
        // Collects the distinct class names of items with a non-negative item view type, in
        // first-seen order, and compares them position by position with itemTypes. For example,
        // items of classes A, B, A give [A, B], which differs from [B, A].
        List newTypes = new ArrayList();
        int len = items==null?0:items.size();
        AdapterItem ai;
        for(int i=0;i<len;i++){
            ai = (AdapterItem) items.get(i);
            if(ai.getItemViewType()<0)continue;
            if(!newTypes.contains(ai.getClass().getName())){
                newTypes.add(ai.getClass().getName());
            }
        }
        if(newTypes.size()!=itemTypes.size())return true;
        len = itemTypes.size();
        for(int i=0;i<len;i++){
            String s1 = (String) itemTypes.get(i);
            String s2 = (String) newTypes.get(i);
            if(!s1.equals(s2))return true;
        }
        return false;
    }

    /**
     * Returns a copy so callers cannot modify the cached type list.
     */
    public List getItemTypes(){
        if(itemTypes==null)return null;
        List c = new ArrayList(itemTypes.size());
        c.addAll(itemTypes);
        return c;
    }

    /**
     * location indexes the data list itself, not the adapter position that includes the header.
     */
    public void removeItem(int location){
        if(items ==null)return;

        Logger.log("MMListAdapter", "clearOneData1=="+items.size()+","+location);
        this.items.remove(location);
        Logger.log("MMListAdapter", "clearOneData2=="+items.size()+","+location);

        notifyDataSetChanged();
    }
	
	/**
	 * For example, 3 items with a visible header and footer give a count of 5.
	 */
	@Override
	public int getCount() {
		int len = items==null?0:items.size();
		
		if(hasHeader())len++;
		if(hasFooter())len++;
		return len;
	}

	/**
	 * With a visible header and n items, position 0 returns headerView, positions 1 to n return
	 * items, and n+1 returns footerView.
	 */
	@Override
	public Object getItem(int location) {
		int lenA = hasHeader()?1:0;
		int lenB = items==null?0:items.size();
		
		if(location >= lenA){
			location = location - lenA;
			if(location >= lenB)return footerView;
			
			return items.get(location);
		}
		return headerView;
	}

	/**
	 * The id is the item's index within the data list, and -1 for the header and footer.
	 */
	@Override
	public long getItemId(int location) {
		int lenA = hasHeader()?1:0;
		int lenB = items==null?0:items.size();
		
		if(location >= lenA){
			location = location - lenA;
			if(location >= lenB)return -1;
			
			return location;
		}
		return -1;
	}

    /**
     * The header, the footer, null items and items whose class is not in itemTypes all get -1,
     * which ListView treats as a type to leave out of recycling.
     */
    @Override
    public int getItemViewType(int position){
        int lenA = hasHeader()?1:0;
        int lenB = items==null?0:items.size();
        AdapterItem ai;

        if(position>=lenA){
            position = position - lenA;
            if(position>=lenB)return -1;
            ai = (AdapterItem) items.get(position);
            if(ai==null)return -1;
            int t = itemTypes.indexOf(ai.getClass().getName());
            return t>=0?t:-1;
        }else if(position<lenA){
            return -1;
        }
        return -1;
    }

	@Override
	public View getView(int location, View convertView, ViewGroup parent) {
		int lenA = hasHeader()?1:0;
		int lenB = items==null?0:items.size();

        if(location>=lenA){
			int index = location - lenA;
			if(index>=lenB)return footerView;

            AdapterItem ai = (AdapterItem) items.get(index);
            // 视图类型和数据项视图均按列表中的位置（含Header）计算
            int t = this.getItemViewType(location);
            if(convertView==null){
                convertView = ai.getView(location,parent);
                convertView.setTag(R.id.viewtype,Integer.valueOf(t));
            }else{
                Integer vt = (Integer) convertView.getTag(R.id.viewtype);
                // A recycled view is updated in place only if its tag records the same type;
                // otherwise a new view is built and tagged.
                if(vt!=null && vt.intValue()==t){
                    ai.updateView(convertView,location,parent);
                }else{
                    convertView = ai.getView(location,parent);
                    convertView.setTag(R.id.viewtype,Integer.valueOf(t));
                }
            }
		}else if(location<lenA){
			return headerView;
		}
		return convertView;
	}

    /**
     * With no items or no type names it returns 1, with one name 2, and otherwise the number of
     * names. Once names are cached, the early return means classes of items added later are never
     * added to itemTypes.
     */
    @Override
    public int getViewTypeCount(){
        if(items==null)return 1;
        if(itemTypes.size()>0)return itemTypes.size()<2?itemTypes.size()+1:itemTypes.size();
        int len = items.size();
        AdapterItem ai;
        for(int i=0;i<len;i++){
            ai = (AdapterItem) items.get(i);
            if(ai.getItemViewType()<0)continue;
            if(!itemTypes.contains(ai.getClass().getName())){
                itemTypes.add(ai.getClass().getName());
            }
        }
        return itemTypes.size()<2?itemTypes.size()+1:itemTypes.size();
    }

	/**
	 * Header and footer positions are never enabled; an item position defers to
	 * AdapterItem.isEnabled, and a null item is disabled.
	 */
	@Override
	public boolean isEnabled(int position) {
		int lenA = hasHeader()?1:0;
		int lenB = items==null?0:items.size();
		
		if(position>=lenA){
			position = position - lenA;
			if(position>=lenB)return false;

            AdapterItem ai = (AdapterItem) items.get(position);
			if(ai!=null)return ai.isEnabled();
		}
		return false;
	}
	
}
